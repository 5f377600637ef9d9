/*
 * Models one nested response as a tree of plain mutable beans. The top level holds status strings,
 * a list of NlpRetBean entries and one ServiceDataBean. The audio item is reached by walking
 * service_data, serviceDataMap, SwitchAudio and data in that order. Every nested class is static,
 * so each one can be created without an outer instance. Each getter returns its field as stored
 * and each setter replaces it, with no checks.
 */
package com.quavidex.alicsmart.entity;

import java.util.List;

/**
 * Field names keep the underscore spelling of the keys they hold, such as status_code. A
 * field-based JSON mapper such as Gson binds by field name, so renaming a field would stop that
 * field from being filled.
 */
public class MusicEntity {

    /**
     * All the top-level scalars are Strings, status_code and finish included, so tests on them
     * must use equals rather than ==, and a missing key leaves null.
     */
    private String asr_ret;
    private String biz_code;
    private String context;
    private String ctrl_dev;
    private String finish;
    private String status_code;
    private String uuid;
    /**
     * getNlp_ret hands back this very list, so a caller's changes to it are seen by this object
     * too. The field is null when never set, so check it before iterating.
     */
    private List<NlpRetBean> nlp_ret;
    /**
     * This is the start of the chain to the audio item:
     * getService_data().getServiceDataMap().getSwitchAudio().getData(). Any link can be null. For
     * example, with a response that has no service_data, the first call returns null and the
     * second throws NullPointerException.
     */
    private ServiceDataBean service_data;

    public String getAsr_ret() {
        return asr_ret;
    }

    public String getBiz_code() {
        return biz_code;
    }

    public String getContext() {
        return context;
    }

    public String getCtrl_dev() {
        return ctrl_dev;
    }

    public String getFinish() {
        return finish;
    }

    public List<NlpRetBean> getNlp_ret() {
        return nlp_ret;
    }

    public ServiceDataBean getService_data() {
        return service_data;
    }

    public String getStatus_code() {
        return status_code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAsr_ret(String asr_ret) {
        this.asr_ret = asr_ret;
    }

    public void setBiz_code(String biz_code) {
        this.biz_code = biz_code;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setCtrl_dev(String ctrl_dev) {
        this.ctrl_dev = ctrl_dev;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setNlp_ret(List<NlpRetBean> nlp_ret) {
        this.nlp_ret = nlp_ret;
    }

    public void setService_data(ServiceDataBean service_data) {
        this.service_data = service_data;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * One entry of nlp_ret. Because the class is static, a mapper or a caller can create it
     * without a MusicEntity instance.
     */
    public static class NlpRetBean {

        private String callTarget;
        private String domain;
        private String intent;
        /**
         * This is the only structured field here. ParamsBean has just a song string, so nothing
         * else under params has a field to land in.
         */
        private ParamsBean params;
        private String task_status;
        /**
         * Naming is mixed, with ttsUrl and ttsValue beside tts_id and tts_text. Each field name
         * must match its key exactly as spelled.
         */
        private String ttsUrl;
        private String ttsValue;
        /**
         * tts_id is the only primitive in this class, so when unset it reads 0, while the String
         * fields read null.
         */
        private int tts_id;
        private String tts_text;

        public String getCallTarget() {
            return callTarget;
        }

        public String getDomain() {
            return domain;
        }

        public String getIntent() {
            return intent;
        }

        public ParamsBean getParams() {
            return params;
        }

        public String getTask_status() {
            return task_status;
        }

        public String getTtsUrl() {
            return ttsUrl;
        }

        public String getTtsValue() {
            return ttsValue;
        }

        public int getTts_id() {
            return tts_id;
        }

        public String getTts_text() {
            return tts_text;
        }

        public void setCallTarget(String callTarget) {
            this.callTarget = callTarget;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public void setParams(ParamsBean params) {
            this.params = params;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public void setTtsUrl(String ttsUrl) {
            this.ttsUrl = ttsUrl;
        }

        public void setTtsValue(String ttsValue) {
            this.ttsValue = ttsValue;
        }

        public void setTts_id(int tts_id) {
            this.tts_id = tts_id;
        }

        public void setTts_text(String tts_text) {
            this.tts_text = tts_text;
        }

        /**
         * Its full name is MusicEntity.NlpRetBean.ParamsBean, and song is null when absent.
         */
        public static class ParamsBean {

            private String song;

            public String getSong() {
                return song;
            }

            public void setSong(String song) {
                this.song = song;
            }
        }
    }

    /**
     * executeResult is a primitive boolean, so a value that was never set reads false and can't be
     * told apart from an explicit false.
     */
    public static class ServiceDataBean {

        private boolean executeResult;
        private ServiceDataMapBean serviceDataMap;
        /**
         * commandList and ttsUrl are List<?>, so their elements have no declared type. Callers can
         * read them only as Object and must check and cast them, and nothing but null can be added
         * through these references.
         */
        private List<?> commandList;
        /**
         * This ttsUrl is a list, unlike the single String ttsUrl fields in NlpRetBean and
         * DataBean, so the same key name holds different shapes at different levels.
         */
        private List<?> ttsUrl;

        public List<?> getCommandList() {
            return commandList;
        }

        public ServiceDataMapBean getServiceDataMap() {
            return serviceDataMap;
        }

        public List<?> getTtsUrl() {
            return ttsUrl;
        }

        public boolean isExecuteResult() {
            return executeResult;
        }

        public void setCommandList(List<?> commandList) {
            this.commandList = commandList;
        }

        public void setExecuteResult(boolean executeResult) {
            this.executeResult = executeResult;
        }

        public void setServiceDataMap(ServiceDataMapBean serviceDataMap) {
            this.serviceDataMap = serviceDataMap;
        }

        public void setTtsUrl(List<?> ttsUrl) {
            this.ttsUrl = ttsUrl;
        }

        /**
         * Wraps exactly one SwitchAudioBean; no other entry of the map has a field here.
         */
        public static class ServiceDataMapBean {

            /**
             * The field keeps its capital S so that a field-based mapper matches the key as
             * spelled; the getter and setter names don't depend on that spelling.
             */
            private SwitchAudioBean SwitchAudio;

            public SwitchAudioBean getSwitchAudio() {
                return SwitchAudio;
            }

            public void setSwitchAudio(SwitchAudioBean SwitchAudio) {
                this.SwitchAudio = SwitchAudio;
            }

            /**
             * codeId is an int, so a missing value reads 0.
             */
            public static class SwitchAudioBean {

                private int codeId;
                private DataBean data;

                public int getCodeId() {
                    return codeId;
                }

                public DataBean getData() {
                    return data;
                }

                public void setCodeId(int codeId) {
                    this.codeId = codeId;
                }

                public void setData(DataBean data) {
                    this.data = data;
                }

                /**
                 * Has the same twenty fields with the same types as CurMusicEntity, so copying
                 * takes one setter call per getter with no conversion. ProgrammeEntity.DatasBean,
                 * by contrast, stores these values as Strings.
                 */
                public static class DataBean {

                    private String artist;
                    private int cacheStatus;
                    private int collectionId;
                    private String collectionName;
                    private String duration;
                    private long expiresIn;
                    private int id;
                    private int itemType;
                    private String logo;
                    private boolean loved;
                    private String name;
                    private int outId;
                    private int playMode;
                    private int playTime;
                    private String playUrl;
                    private String provider;
                    private int providerId;
                    private int seqNum;
                    private int theChannelId;
                    private String ttsUrl;

                    public String getArtist() {
                        return artist;
                    }

                    public int getCacheStatus() {
                        return cacheStatus;
                    }

                    public int getCollectionId() {
                        return collectionId;
                    }

                    public String getCollectionName() {
                        return collectionName;
                    }

                    public String getDuration() {
                        return duration;
                    }

                    public long getExpiresIn() {
                        return expiresIn;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getItemType() {
                        return itemType;
                    }

                    public String getLogo() {
                        return logo;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getOutId() {
                        return outId;
                    }

                    public int getPlayMode() {
                        return playMode;
                    }

                    public int getPlayTime() {
                        return playTime;
                    }

                    public String getPlayUrl() {
                        return playUrl;
                    }

                    public String getProvider() {
                        return provider;
                    }

                    public int getProviderId() {
                        return providerId;
                    }

                    public int getSeqNum() {
                        return seqNum;
                    }

                    public int getTheChannelId() {
                        return theChannelId;
                    }

                    public String getTtsUrl() {
                        return ttsUrl;
                    }

                    public boolean isLoved() {
                        return loved;
                    }

                    public void setArtist(String artist) {
                        this.artist = artist;
                    }

                    public void setCacheStatus(int cacheStatus) {
                        this.cacheStatus = cacheStatus;
                    }

                    public void setCollectionId(int collectionId) {
                        this.collectionId = collectionId;
                    }

                    public void setCollectionName(String collectionName) {
                        this.collectionName = collectionName;
                    }

                    public void setDuration(String duration) {
                        this.duration = duration;
                    }

                    public void setExpiresIn(long expiresIn) {
                        this.expiresIn = expiresIn;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setItemType(int itemType) {
                        this.itemType = itemType;
                    }

                    public void setLogo(String logo) {
                        this.logo = logo;
                    }

                    public void setLoved(boolean loved) {
                        this.loved = loved;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setOutId(int outId) {
                        this.outId = outId;
                    }

                    public void setPlayMode(int playMode) {
                        this.playMode = playMode;
                    }

                    public void setPlayTime(int playTime) {
                        this.playTime = playTime;
                    }

                    public void setPlayUrl(String playUrl) {
                        this.playUrl = playUrl;
                    }

                    public void setProvider(String provider) {
                        this.provider = provider;
                    }

                    public void setProviderId(int providerId) {
                        this.providerId = providerId;
                    }

                    public void setSeqNum(int seqNum) {
                        this.seqNum = seqNum;
                    }

                    public void setTheChannelId(int theChannelId) {
                        this.theChannelId = theChannelId;
                    }

                    public void setTtsUrl(String ttsUrl) {
                        this.ttsUrl = ttsUrl;
                    }
                }
            }
        }
    }
}
