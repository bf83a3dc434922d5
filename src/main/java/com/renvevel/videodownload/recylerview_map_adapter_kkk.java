/*
 * Holds one listed file: its path (stored as url and returned by getFilePath), its display title,
 * and a last-modified value that the adapter accepts in seconds or milliseconds.
 */
package com.renvevel.videodownload;

class recylerview_map_adapter_kkk {

        private String url,title;
        private Long lastModifed;

        recylerview_map_adapter_kkk(String url, String t, Long lastmodifed) {
                this.url = url;
                this.title=t;
                this.lastModifed=lastmodifed;
        }

        public String getFilePath() {
                return url;
        }

        public Long getLastModifed() {
                return lastModifed;
        }

        public String getTitle() {
                return title;
        }

        /**
         * Only lastModifed can change after construction; the path and title are fixed.
         */
        public void setLastModifed(Long l) {
                this.lastModifed=l;
        }


}
