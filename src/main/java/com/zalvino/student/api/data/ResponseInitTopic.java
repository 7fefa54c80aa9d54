/*
 * Describes one topic set by its code, name, difficulty and part, and nests its skills. Each skill
 * lists modules that carry topic ids and a progress value.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResponseInitTopic {

    public String code;
    public String info;
    public String train_type;
    public int difficulty_index;
    public String name;
    public long id;
    public int part;

    public List<Skill> skills;

    public static class Skill {
        public long id;
        public List<Module> modules;
    }

    public static class Module {
        public long id;
        public List<String> topic_ids;
        public int progress;
    }

}
