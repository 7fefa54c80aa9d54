/*
 * Stores an ArrayList<SouSetBean> in a greenDAO byte-array column through Utils.ObjectToByte, and
 * reads it back through Utils.ByteToObject.
 */
package com.zalvino.student.carfeel.entity;

import com.zalvino.student.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 自定义属性转化类
 */
public class SouSetBeanConverter implements PropertyConverter<ArrayList<SouSetBean>,
        byte[]> {

    //将byte[]反序列化为对象
    @Override
    public ArrayList<SouSetBean> convertToEntityProperty(byte[] databaseValue) {
        // The cast cannot check element types, so a blob with other elements fails only when an
        // element is read as SouSetBean.
        return (ArrayList<SouSetBean>) Utils.ByteToObject(databaseValue);
    }

    //将对象序列化为byte[]
    @Override
    public byte[] convertToDatabaseValue(ArrayList<SouSetBean> entityProperty) {
        return Utils.ObjectToByte(entityProperty);
    }
}
