/*
 * Holds one list of subject entries, created empty per instance.
 */
package com.zalvino.student.api.data.skill;

import java.util.ArrayList;

public class SkillDataCache {
    public ArrayList<SkillSubjectDataEntity> skillSubjectDataEntityPageListData=new ArrayList<>();
}
