package net.fenrezo.xuelets.model;

import java.io.Serializable;

/**
 * Written as part of M_Question_work's syncClassInfos when that is serialized. Without a declared
 * serialVersionUID, adding or removing a member makes earlier serialized copies unreadable.
 */
public class M_Question_work$SyncClassInfo implements Serializable {
        private String gameName;
        private String knowledgeName;
        private String playCount;
        private String smallUrl;

        public String getGameName() {
            return gameName;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

    }
