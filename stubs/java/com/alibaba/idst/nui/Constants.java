// Stand-in for the Alibaba Cloud NUI speech SDK's Constants: event, audio-state, log-level and VAD-mode enums.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_VAD_START, EVENT_VAD_END,
        EVENT_ASR_STARTED, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_RESULT, EVENT_ASR_ERROR,
        EVENT_TRANSCRIBER_STARTED, EVENT_SENTENCE_END, EVENT_TRANSCRIBER_COMPLETE,
        EVENT_MIC_ERROR
    }

    public enum AudioState {
        STATE_OPEN, STATE_PAUSE, STATE_CLOSE
    }

    /** 由低到高；只回调不低于 initialize 时所给级别的日志。 */
    public enum LogLevel {
        LOG_LEVEL_VERBOSE, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR
    }

    public enum VadMode {
        TYPE_P2T, TYPE_VAD
    }

    public enum NuiVprEvent {
    }
}
