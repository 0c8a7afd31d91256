/*
 * Models a judicial lookup response as read-only nested types: a top-level result code and
 * message, a DataBean for the queried subject, and SearchResult entries that each hold fourteen
 * category lists of court, enforcement, penalty and loan records. No class here has setters or
 * argument-taking constructors, so values reach the private fields only by reflection, and an
 * instance created in Java keeps every reference null, the code 0 and hasData false. Every getter
 * returns the stored reference itself, so a caller that walks from data to searchResultList to a
 * category list must check each step for null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 司法查询结果详情响应
 */
public class JudicialDetailEntity {
    /**
     * Primitive int, so an absent code reads as 0 and cannot be told apart from a real 0.
     */
    private int resultCode;
    private String resultMsg;
    private DataBean data; // 与其它响应一样以 data 返回，读取用 getDataBean()

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * The getter name differs from the field name. Under JavaBeans naming this exposes a property
     * called dataBean rather than data, so tools that map by getter name and tools that map by
     * field name see different keys.
     */
    public DataBean getDataBean() {
        return data;
    }

    /**
     * Carries the search results together with identifying strings, a status code and a flag.
     */
    public static class DataBean {
        /**
         * idNum and name are plain strings with no format checks here.
         */
        private String idNum;
        private String name;
        /**
         * Kept as a string rather than a number, so any comparison must be textual: "0" and "00"
         * are different values.
         */
        private String resultStatusCode;
        /**
         * A list of SearchResult entries rather than a single one. Each entry has its own fourteen
         * category lists, so collecting one category means iterating every entry and skipping null
         * lists.
         */
        private List<SearchResult> searchResultList;
        private String type;
        /**
         * Primitive boolean, so it is false whenever nothing sets it. It is not derived from
         * searchResultList, so nothing prevents it from being true while the list is null or
         * empty, or the reverse.
         */
        private boolean hasData;

        public String getIdNum() {
            return idNum;
        }

        public String getName() {
            return name;
        }

        public String getResultStatusCode() {
            return resultStatusCode;
        }

        /**
         * Returns the list as stored. Check for null and for size before indexing, since get(0) on
         * an empty list throws IndexOutOfBoundsException.
         */
        public List<SearchResult> getSearchResultList() {
            return searchResultList;
        }

        public String getType() {
            return type;
        }

        /**
         * This boolean getter uses the is-prefix form, which gives the JavaBeans property name
         * hasData.
         */
        public boolean isHasData() {
            return hasData;
        }

        /**
         * Groups fourteen independent lists, one per record category. Any of them may be null or
         * empty on its own, and nothing here ties their sizes together.
         */
        public static class SearchResult {
            private List<IcAdPenalty> icAdPenaltyList;
            private List<JusticeAuction> justiceAuctionList;
            private List<JusticeCaseProcess> justiceCaseProcessList;
            private List<JusticeCourt> justiceCourtList;
            private List<JusticeCourtNotice> justiceCourtNoticeList;
            private List<JusticeExposureBoard> justiceExposureBoardList;
            private List<JusticeFinalCase> justiceFinalCaseList;
            private List<JusticeJudgementDoc> justiceJudgementDocList;
            private List<JusticeLimitConsumption> justiceLimitConsumptionList;
            private List<JusticeLimitImmigration> justiceLimitImmigrationList;
            /**
             * Unlike the other thirteen lists, this field has no List suffix. Its getter uses the
             * same name, so code that expects uniform ...List naming will miss it.
             */
            private List<JusticePerformedFaithless> justicePerformedFaithlessPeo;
            private List<JusticePerformedPeople> justicePerformedPeopleList;
            private List<JusticeSuspect> justiceSuspectList;
            private List<NegativeLoanArrears> negativeLoanArrearsList;

            /**
             * Each getter in this class returns the list reference itself, so adding to or
             * clearing a returned list changes what every other holder of this SearchResult sees.
             */
            public List<IcAdPenalty> getIcAdPenaltyList() {
                return icAdPenaltyList;
            }

            public List<JusticeAuction> getJusticeAuctionList() {
                return justiceAuctionList;
            }

            public List<JusticeCaseProcess> getJusticeCaseProcessList() {
                return justiceCaseProcessList;
            }

            public List<JusticeCourt> getJusticeCourtList() {
                return justiceCourtList;
            }

            public List<JusticeCourtNotice> getJusticeCourtNoticeList() {
                return justiceCourtNoticeList;
            }

            public List<JusticeExposureBoard> getJusticeExposureBoardList() {
                return justiceExposureBoardList;
            }

            public List<JusticeFinalCase> getJusticeFinalCaseList() {
                return justiceFinalCaseList;
            }

            public List<JusticeJudgementDoc> getJusticeJudgementDocList() {
                return justiceJudgementDocList;
            }

            public List<JusticeLimitConsumption> getJusticeLimitConsumptionList() {
                return justiceLimitConsumptionList;
            }

            public List<JusticeLimitImmigration> getJusticeLimitImmigrationList() {
                return justiceLimitImmigrationList;
            }

            public List<JusticePerformedFaithless> getJusticePerformedFaithlessPeo() {
                return justicePerformedFaithlessPeo;
            }

            public List<JusticePerformedPeople> getJusticePerformedPeopleList() {
                return justicePerformedPeopleList;
            }

            public List<JusticeSuspect> getJusticeSuspectList() {
                return justiceSuspectList;
            }

            public List<NegativeLoanArrears> getNegativeLoanArrearsList() {
                return negativeLoanArrearsList;
            }

            /**
             * Penalty record with all six values stored as strings, including publishDate, so
             * parsing dates or filtering by period is left to the caller.
             */
            public static class IcAdPenalty {
                private String content;
                private String officeName;
                private String penaltyType;
                private String publishDate;
                private String punishNumber;
                private String remark;

                public String getContent() {
                    return content;
                }

                public String getOfficeName() {
                    return officeName;
                }

                public String getPenaltyType() {
                    return penaltyType;
                }

                public String getPublishDate() {
                    return publishDate;
                }

                public String getPunishNumber() {
                    return punishNumber;
                }

                public String getRemark() {
                    return remark;
                }
            }

            /**
             * Auction record whose prices and times are strings. To compare initialPrice with
             * consultPrice a caller must parse both, and new BigDecimal on non-numeric text throws
             * NumberFormatException.
             */
            public static class JusticeAuction {
                /**
                 * Start and end times are separate unparsed strings, and nothing checks that the
                 * start comes before the end.
                 */
                private String auctionEndTime;
                private String auctionStartTime;
                private String body;
                private String consultPrice;
                private String court;
                private String initialPrice;
                private String publicDate;
                private String scopeDate;
                private String subject;
                private String title;
                private String url;

                public String getAuctionEndTime() {
                    return auctionEndTime;
                }

                public String getAuctionStartTime() {
                    return auctionStartTime;
                }

                public String getBody() {
                    return body;
                }

                public String getConsultPrice() {
                    return consultPrice;
                }

                public String getCourt() {
                    return court;
                }

                public String getInitialPrice() {
                    return initialPrice;
                }

                public String getPublicDate() {
                    return publicDate;
                }

                public String getScopeDate() {
                    return scopeDate;
                }

                public String getSubject() {
                    return subject;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }
            }

            /**
             * Case progress record in which judge and chiefJudge are single strings, unlike
             * JusticeJudgementDoc, where judge is a list of Judge objects.
             */
            public static class JusticeCaseProcess {
                private String archiveDate;
                private String caseCause;
                private String caseNo;
                private String caseStatus;
                private String caseType;
                private String chiefJudge;
                private String closureDate;
                private String collegiateBench;
                private String court;
                private String expirationDate;
                private String judge;
                /**
                 * objectAmount is text. Summing "100.5" and "200" needs parsing first to give
                 * 300.5, whereas string concatenation would give "100.5200".
                 */
                private String objectAmount;
                private String organizer;
                /**
                 * A list of this class's own Party type, which is a separate type from the Party
                 * classes nested in sibling records even though its fields match
                 * JusticeCourt.Party.
                 */
                private List<Party> party;
                private String registerDate;
                private String trialProcedure;

                public String getArchiveDate() {
                    return archiveDate;
                }

                public String getCaseCause() {
                    return caseCause;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCaseStatus() {
                    return caseStatus;
                }

                public String getCaseType() {
                    return caseType;
                }

                public String getChiefJudge() {
                    return chiefJudge;
                }

                public String getClosureDate() {
                    return closureDate;
                }

                public String getCollegiateBench() {
                    return collegiateBench;
                }

                public String getCourt() {
                    return court;
                }

                public String getExpirationDate() {
                    return expirationDate;
                }

                public String getJudge() {
                    return judge;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getOrganizer() {
                    return organizer;
                }

                public List<Party> getParty() {
                    return party;
                }

                public String getRegisterDate() {
                    return registerDate;
                }

                public String getTrialProcedure() {
                    return trialProcedure;
                }

                /**
                 * Holds one name and one role. The getters use a lower-case p after get, so their
                 * names match the fields pName and pRole.
                 */
                public static class Party {
                    private String pName;
                    private String pRole;

                    public String getpName() {
                        return pName;
                    }

                    public String getpRole() {
                        return pRole;
                    }
                }
            }

            /**
             * Hearing record with a single date string and a list of parties, with court and
             * courtroom stored as separate strings.
             */
            public static class JusticeCourt {
                private String caseCause;
                private String caseNo;
                private String court;
                private String courtroom;
                private String hearingDate;
                private String judge;
                private List<Party> party;

                public String getCaseCause() {
                    return caseCause;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCourt() {
                    return court;
                }

                public String getCourtroom() {
                    return courtroom;
                }

                public String getHearingDate() {
                    return hearingDate;
                }

                public String getJudge() {
                    return judge;
                }

                /**
                 * Returns JusticeCourt.Party entries, which are distinct from the case-process
                 * Party type although shaped the same.
                 */
                public List<Party> getParty() {
                    return party;
                }

                /**
                 * Has the same two fields as JusticeCaseProcess.Party but is a separate class, so
                 * an instance of one cannot be assigned to the other.
                 */
                public static class Party {
                    private String pName;
                    private String pRole;

                    public String getpName() {
                        return pName;
                    }

                    public String getpRole() {
                        return pRole;
                    }
                }
            }

            /**
             * Court notice record whose Party carries two more fields than the case-process and
             * hearing Party types.
             */
            public static class JusticeCourtNotice {
                private String body;
                private String court;
                private String layout;
                private String noticeType;
                private List<Party> party;
                private String province;
                private String publishDate;
                private String url;

                public String getBody() {
                    return body;
                }

                public String getCourt() {
                    return court;
                }

                public String getLayout() {
                    return layout;
                }

                public String getNoticeType() {
                    return noticeType;
                }

                /**
                 * Returns entries of the four-field JusticeCourtNotice.Party variant.
                 */
                public List<Party> getParty() {
                    return party;
                }

                public String getProvince() {
                    return province;
                }

                public String getPublishDate() {
                    return publishDate;
                }

                public String getUrl() {
                    return url;
                }

                /**
                 * Adds servePerson and pType to the name and role pair, each held as a nullable
                 * string.
                 */
                public static class Party {
                    private String servePerson;
                    private String pName;
                    private String pRole;
                    private String pType;

                    public String getServePerson() {
                        return servePerson;
                    }

                    public String getpName() {
                        return pName;
                    }

                    public String getpRole() {
                        return pRole;
                    }

                    public String getpType() {
                        return pType;
                    }
                }
            }

            /**
             * Exposure record with seventeen string fields. Unlike most sibling classes, it stores
             * the person name as pname with a lower-case n, read through getPname.
             */
            public static class JusticeExposureBoard {
                private String accord;
                private String address;
                private String caseCause;
                private String caseNo;
                private String court;
                private String exposureDate;
                private String idNum;
                private String moralCrisis;
                /**
                 * objectAmount and unnexeMoney are both strings, so taking their difference, for
                 * example "1000" and "400" giving 600, requires parsing each one first.
                 */
                private String objectAmount;
                private String obligation;
                private String partyType;
                private String performance;
                private String pname;
                private String proposer;
                private String registerDate;
                private String title;
                private String unnexeMoney;

                public String getAccord() {
                    return accord;
                }

                public String getAddress() {
                    return address;
                }

                public String getCaseCause() {
                    return caseCause;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCourt() {
                    return court;
                }

                public String getExposureDate() {
                    return exposureDate;
                }

                public String getIdNum() {
                    return idNum;
                }

                public String getMoralCrisis() {
                    return moralCrisis;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getObligation() {
                    return obligation;
                }

                public String getPartyType() {
                    return partyType;
                }

                public String getPerformance() {
                    return performance;
                }

                public String getPname() {
                    return pname;
                }

                public String getProposer() {
                    return proposer;
                }

                public String getRegisterDate() {
                    return registerDate;
                }

                public String getTitle() {
                    return title;
                }

                public String getUnnexeMoney() {
                    return unnexeMoney;
                }
            }

            /**
             * Final-case record in which unperformed and objectAmount are strings like the other
             * amounts, and the person name is pName, read through getpName.
             */
            public static class JusticeFinalCase {
                private String accordNo;
                private String body;
                private String caseNo;
                private String caseState;
                private String court;
                private String objectAmount;
                private String publicDate;
                /**
                 * registerDate and publicDate are two distinct date strings, and nothing here
                 * orders them.
                 */
                private String registerDate;
                private String title;
                private String unperformed;
                private String pName;

                public String getAccordNo() {
                    return accordNo;
                }

                public String getBody() {
                    return body;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCaseState() {
                    return caseState;
                }

                public String getCourt() {
                    return court;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getPublicDate() {
                    return publicDate;
                }

                public String getRegisterDate() {
                    return registerDate;
                }

                public String getTitle() {
                    return title;
                }

                public String getUnperformed() {
                    return unperformed;
                }

                public String getpName() {
                    return pName;
                }
            }

            /**
             * Judgement record, the only class here with three nested types: a list of Judge, a
             * list of LawYer and a list of Party, any of which may be null.
             */
            public static class JusticeJudgementDoc {
                private String caseCause;
                private String caseNo;
                private String caseType;
                private String correlationsCaseNo;
                private String court;
                /**
                 * A list of Judge objects, each with a name and a role, rather than the single
                 * judge string used by JusticeCaseProcess and JusticeCourt.
                 */
                private List<Judge> judge;
                private String judgeDate;
                /**
                 * judgeResult and judgeResultTag are separate strings, and nothing keeps them
                 * consistent with each other or with the per-party partyJudgeResult.
                 */
                private String judgeResult;
                private String judgeResultTag;
                /**
                 * The total is text, so parse it before any arithmetic; compared as strings,
                 * "1000" sorts before "900".
                 */
                private String judgeTotalAmount;
                private List<LawYer> lawyers;
                private List<Party> party;
                private String publishDate;
                private String seriesCaseNo;
                private String title;
                private String trialProcedure;
                private String writeType;

                public String getCaseCause() {
                    return caseCause;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCaseType() {
                    return caseType;
                }

                public String getCorrelationsCaseNo() {
                    return correlationsCaseNo;
                }

                public String getCourt() {
                    return court;
                }

                public List<Judge> getJudge() {
                    return judge;
                }

                public String getJudgeDate() {
                    return judgeDate;
                }

                public String getJudgeResult() {
                    return judgeResult;
                }

                public String getJudgeResultTag() {
                    return judgeResultTag;
                }

                public String getJudgeTotalAmount() {
                    return judgeTotalAmount;
                }

                public List<LawYer> getLawyers() {
                    return lawyers;
                }

                /**
                 * Returns the three-field Party variant, which carries a result for each party.
                 */
                public List<Party> getParty() {
                    return party;
                }

                public String getPublishDate() {
                    return publishDate;
                }

                public String getSeriesCaseNo() {
                    return seriesCaseNo;
                }

                public String getTitle() {
                    return title;
                }

                public String getTrialProcedure() {
                    return trialProcedure;
                }

                public String getWriteType() {
                    return writeType;
                }

                public static class Judge {
                    private String name;
                    private String role;

                    public String getName() {
                        return name;
                    }

                    public String getRole() {
                        return role;
                    }
                }

                /**
                 * Lawyer entry holding name, office and stance strings. The class is spelled
                 * LawYer, while the list field and its getter use lawyers.
                 */
                public static class LawYer {
                    private String name;
                    private String office;
                    private String stance;

                    public String getName() {
                        return name;
                    }

                    public String getOffice() {
                        return office;
                    }

                    public String getStance() {
                        return stance;
                    }
                }

                /**
                 * Adds partyJudgeResult to the name and role pair, so each party can carry its own
                 * result text.
                 */
                public static class Party {
                    private String partyJudgeResult;
                    private String pName;
                    private String pRole;

                    public String getPartyJudgeResult() {
                        return partyJudgeResult;
                    }

                    public String getpName() {
                        return pName;
                    }

                    public String getpRole() {
                        return pRole;
                    }
                }
            }

            /**
             * Consumption-limit record made of seven strings, in which caseState and publishDate
             * are free text.
             */
            public static class JusticeLimitConsumption {
                private String body;
                private String caseNo;
                private String caseState;
                private String court;
                private String objectAmount;
                private String publishDate;
                private String title;

                public String getBody() {
                    return body;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCaseState() {
                    return caseState;
                }

                public String getCourt() {
                    return court;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getPublishDate() {
                    return publishDate;
                }

                public String getTitle() {
                    return title;
                }
            }

            /**
             * Immigration-limit record that keeps the executed person and the limited person as
             * two separate strings, and nothing here relates them.
             */
            public static class JusticeLimitImmigration {
                private String caseNo;
                private String court;
                private String executedPerson;
                private String limitedPerson;
                private String objectAmount;
                private String publishDate;

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCourt() {
                    return court;
                }

                public String getExecutedPerson() {
                    return executedPerson;
                }

                public String getLimitedPerson() {
                    return limitedPerson;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getPublishDate() {
                    return publishDate;
                }
            }

            /**
             * Record of ten strings in which accordCourt and accordNo are kept apart from court
             * and caseNo.
             */
            public static class JusticePerformedFaithless {
                private String accordCourt;
                private String accordNo;
                private String caseNo;
                private String court;
                private String moralCrisis;
                private String objectAmount;
                private String performance;
                /**
                 * publishDate and registerDate are separate unparsed strings, as in the other
                 * record classes.
                 */
                private String publishDate;
                private String registerDate;
                private String unperformed;

                public String getAccordCourt() {
                    return accordCourt;
                }

                public String getAccordNo() {
                    return accordNo;
                }

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCourt() {
                    return court;
                }

                public String getMoralCrisis() {
                    return moralCrisis;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getPerformance() {
                    return performance;
                }

                public String getPublishDate() {
                    return publishDate;
                }

                public String getRegisterDate() {
                    return registerDate;
                }

                public String getUnperformed() {
                    return unperformed;
                }
            }

            /**
             * One of two five-field record classes here, and the only one of them with no party,
             * name or role field.
             */
            public static class JusticePerformedPeople {
                private String caseNo;
                private String caseState;
                private String court;
                private String objectAmount;
                private String registerDate;

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCaseState() {
                    return caseState;
                }

                public String getCourt() {
                    return court;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getRegisterDate() {
                    return registerDate;
                }
            }

            /**
             * Record in which money and sentence are both strings; money must be parsed before any
             * arithmetic, and sentence is returned as stored.
             */
            public static class JusticeSuspect {
                private String caseNo;
                private String cause;
                private String content;
                private String court;
                private String judgeDate;
                private String money;
                private String sentence;
                private String title;

                public String getCaseNo() {
                    return caseNo;
                }

                public String getCause() {
                    return cause;
                }

                public String getContent() {
                    return content;
                }

                public String getCourt() {
                    return court;
                }

                public String getJudgeDate() {
                    return judgeDate;
                }

                public String getMoney() {
                    return money;
                }

                public String getSentence() {
                    return sentence;
                }

                public String getTitle() {
                    return title;
                }
            }

            /**
             * Loan arrears record with a role but no name field, the role being read through
             * getpRole.
             */
            public static class NegativeLoanArrears {
                private String caseCause;
                private String objectAmount;
                private String registerDate;
                private String title;
                private String pRole;

                public String getCaseCause() {
                    return caseCause;
                }

                public String getObjectAmount() {
                    return objectAmount;
                }

                public String getRegisterDate() {
                    return registerDate;
                }

                public String getTitle() {
                    return title;
                }

                public String getpRole() {
                    return pRole;
                }
            }
        }
    }
}
