/*
 * Holds five strings, four court levels and a judge as the field comments label them, with
 * getters, setters and a debug toString; nothing is validated.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

public class CasesLevels {

    private String superCourt;//最高法院
    private String higherCourt;//高级法院
    private String intermediateCourt;//中级法院
    private String basicCourt;//基础法院
    private String judge;//法官

    /**
     * Leaves every field null; fill them in with setters afterwards.
     */
    public CasesLevels(){

    }
    /**
     * Argument order must match superCourt, higherCourt, intermediateCourt, basicCourt, judge;
     * swapping two Strings still compiles.
     */
    public CasesLevels(String superCourt, String higherCourt, String intermediateCourt, String basicCourt, String judge) {
        this.superCourt = superCourt;
        this.higherCourt = higherCourt;
        this.intermediateCourt = intermediateCourt;
        this.basicCourt = basicCourt;
        this.judge = judge;
    }

    public String getSuperCourt() {
        return superCourt;
    }

    public void setSuperCourt(String superCourt) {
        this.superCourt = superCourt;
    }

    public String getHigherCourt() {
        return higherCourt;
    }

    public void setHigherCourt(String higherCourt) {
        this.higherCourt = higherCourt;
    }

    public String getIntermediateCourt() {
        return intermediateCourt;
    }

    public void setIntermediateCourt(String intermediateCourt) {
        this.intermediateCourt = intermediateCourt;
    }

    public String getBasicCourt() {
        return basicCourt;
    }

    public void setBasicCourt(String basicCourt) {
        this.basicCourt = basicCourt;
    }

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    /**
     * Unset fields print as the text null, for example CasesLevels{superCourt='null', ...}.
     */
    @Override
    public String toString() {
        return "CasesLevels{" +
                "superCourt='" + superCourt + '\'' +
                ", higherCourt='" + higherCourt + '\'' +
                ", intermediateCourt='" + intermediateCourt + '\'' +
                ", basicCourt='" + basicCourt + '\'' +
                ", judge='" + judge + '\'' +
                '}';
    }
}
