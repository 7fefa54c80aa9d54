/*
 * Holds a material list together with the database version it belongs to.
 */
package com.zalvino.student.api.data.carfeel;

import com.zalvino.student.carfeel.entity.CarfeelMaterial;

import java.util.List;

public class CarFeelMaterialLib {
    // 数据库版本号
    public long version;
    // material图片数据
    public List<CarfeelMaterial> data;
}
