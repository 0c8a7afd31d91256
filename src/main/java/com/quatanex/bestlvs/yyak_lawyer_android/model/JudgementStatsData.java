/*
 * Groups judgement statistics by dimension name. Each name maps to a list of DimensionData
 * entries, which can nest child entries into a tree. Callers store lists with addDimension and
 * read them by name with getDimensionData, or through getNationwideData, which looks up the fixed
 * key "全国". The map starts empty, but setDimensionMap can replace it with null, so reads and
 * writes check for null first.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JudgementStatsData {
    /**
     * getDimensionMap hands this map out by reference, so changes a caller makes through it show
     * up here.
     */
    private Map<String, List<DimensionData>> dimensionMap; // 维度名称 -> 维度数据

    public JudgementStatsData() {
        this.dimensionMap = new HashMap<>();
    }

    public Map<String, List<DimensionData>> getDimensionMap() {
        return dimensionMap;
    }

    public void setDimensionMap(Map<String, List<DimensionData>> dimensionMap) {
        this.dimensionMap = dimensionMap;
    }
    /**
     * 添加维度数据
     */
    public void addDimension(String dimensionName, List<DimensionData> data) {
        // Recreates an empty map if setDimensionMap left it null, so adding does not throw for
        // that reason.
        if (this.dimensionMap == null) {
            this.dimensionMap = new HashMap<>();
        }
        // A second call with the same name replaces the earlier list rather than appending to it.
        // The list itself is stored by reference.
        this.dimensionMap.put(dimensionName, data);
    }

    /**
     * 获取维度数据
     */
    public List<DimensionData> getDimensionData(String dimensionName) {
        // Returns null both when the map is null and when no list is stored under the name, so
        // callers cannot tell the two cases apart.
        return this.dimensionMap == null ? null : this.dimensionMap.get(dimensionName);
    }

    /**
     * 获取全国数据
     */
    public List<DimensionData> getNationwideData() {
        return getDimensionData("全国");
    }

    @Override
    public String toString() {
        // The map's own toString calls DimensionData.toString for every list element, so the
        // output covers every stored tree.
        return "JudgementStatsData{" +
                "dimensionMap=" + dimensionMap +
                '}';
    }

    /**
     * 维度数据
     */
    public static class DimensionData {
        private String name;
        private int value;
        private double doubleValue;
        private String pre;
        private int level;
        private String description;
        /**
         * Entries are of the same type, so nodes form a tree of any depth. The list is stored by
         * reference and may be null.
         */
        private List<DimensionData> children;
        /**
         * Stored as given and not computed from children, which this class never inspects.
         */
        private boolean noChildren;

        public DimensionData() {
        }

        public DimensionData(String name, int value, double doubleValue, String pre, int level, String description, List<DimensionData> children, boolean noChildren) {
            this.name = name;
            this.value = value;
            this.doubleValue = doubleValue;
            this.pre = pre;
            this.level = level;
            this.description = description;
            this.children = children;
            this.noChildren = noChildren;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public double getDoubleValue() {
            return doubleValue;
        }

        public void setDoubleValue(double doubleValue) {
            this.doubleValue = doubleValue;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<DimensionData> getChildren() {
            return children;
        }

        public void setChildren(List<DimensionData> children) {
            this.children = children;
        }

        public boolean isNoChildren() {
            return noChildren;
        }

        public void setNoChildren(boolean noChildren) {
            this.noChildren = noChildren;
        }

        @Override
        public String toString() {
            // Includes children, whose own toString runs in turn, so printing one node prints its
            // whole subtree.
            return "DimensionData{" +
                    "name='" + name + '\'' +
                    ", value=" + value +
                    ", doubleValue=" + doubleValue +
                    ", pre='" + pre + '\'' +
                    ", level=" + level +
                    ", description='" + description + '\'' +
                    ", children=" + children +
                    ", noChildren=" + noChildren +
                    '}';
        }
    }
}
