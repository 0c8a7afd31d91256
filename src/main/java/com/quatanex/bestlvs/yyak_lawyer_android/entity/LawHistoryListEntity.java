/*
 * Holds one page of AI legal consultation history. The result code and message wrap a PageData,
 * which gives the total page count and the records on this page. Each HistoryItem carries a chat
 * id, a finish flag, an id, the question text and the question time, all as strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * AI 法律咨询历史分页列表响应
 */
public class LawHistoryListEntity {
    private int resultCode;
    private String resultMsg;
    private PageData data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public PageData getData() {
        return data;
    }

    public static class HistoryItem {
        private String chatId;
        private String finishFlg;
        private String id;
        private String question;
        private String questionDt;

        public String getChatId() {
            return chatId;
        }

        public String getFinishFlg() {
            return finishFlg;
        }

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestionDt() {
            return questionDt;
        }
    }

    public static class PageData {
        /**
         * Plain int page count, so it reads 0 when it is never set rather than signalling a
         * missing value.
         */
        private int pages;
        private List<HistoryItem> records;

        public int getPages() {
            return pages;
        }

        public List<HistoryItem> getRecords() {
            return records;
        }
    }
}
