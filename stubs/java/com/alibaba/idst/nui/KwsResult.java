// Stand-in for the Alibaba Cloud NUI speech SDK's KwsResult (wake-word result; the app only receives the type).
package com.alibaba.idst.nui;

public class KwsResult {
}
