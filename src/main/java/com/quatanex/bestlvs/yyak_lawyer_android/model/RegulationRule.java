/*
 * Holds one regulation provision as a bean: id, name, title, provision text, an int valid code, a
 * regulation string and a nested CurrentRegulation. getValidText turns the valid code into a
 * display label, and toString prints every field, including the nested object.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

public class RegulationRule {
    private String id;
    private String name;
    private String title;
    private String provision;
    /**
     * An int, so a rule whose code was never set reads 0, which getValidText labels "失效".
     */
    private int valid;
    private String regulation;
    private CurrentRegulation currentRegulation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvision() {
        return provision;
    }

    public void setProvision(String provision) {
        this.provision = provision;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getRegulation() {
        return regulation;
    }

    public void setRegulation(String regulation) {
        this.regulation = regulation;
    }

    public CurrentRegulation getCurrentRegulation() {
        return currentRegulation;
    }

    public void setCurrentRegulation(CurrentRegulation currentRegulation) {
        this.currentRegulation = currentRegulation;
    }

    // 获取有效性状态描述
    public String getValidText() {
        // Maps the code to a fixed label. 1, 0 and 2 each have their own text, and any other
        // value, for example -1 or 3, falls through to the default "未知状态".
        switch (valid) {
            case 1:
                return "现行有效";
            case 0:
                return "失效";
            case 2:
                return "尚未生效";
            default:
                return "未知状态";
        }
    }

    @Override
    public String toString() {
        // currentRegulation is printed through its own toString, and any null field prints as
        // "null".
        return "RegulationRule{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", provision='" + provision + '\'' +
                ", valid=" + valid +
                ", regulation='" + regulation + '\'' +
                ", currentRegulation=" + currentRegulation +
                '}';
    }
}
