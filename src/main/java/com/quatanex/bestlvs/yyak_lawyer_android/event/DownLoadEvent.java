/*
 * Carries a name and a contract id, both set in the constructor and read as public fields.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class DownLoadEvent {
    public String name;
    public String contractId;
    public DownLoadEvent(String name,String contractId){
        this.name=name;
        this.contractId=contractId;
    }
}
