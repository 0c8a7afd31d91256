// Stand-in for the Alibaba Cloud NUI speech SDK's AsrResult: recognised text and the full service reply.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;
    public String allResponse;
}
