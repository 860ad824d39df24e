/*
 * Reply envelope for a password change: message text, a developer message and a nested
 * ContentPassChange with a single status flag.
 */
package com.dravoria.csandroidx.models.passReset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePassResponse {

        @SerializedName("Message")
        @Expose
        private String message;
        @SerializedName("DevMessage")
        @Expose
        private String devMessage;
        /**
         * Null when the JSON has no Content, so check it before calling isStatus.
         */
        @SerializedName("Content")
        @Expose
        private ContentPassChange content = null;

        public String getMessage() {
            return message;
        }

        public String getDevMessage() {
            return devMessage;
        }

        public ContentPassChange getContent() {
            return content;
        }


        public class ContentPassChange {

            /**
             * A missing Status key reads as false.
             */
            @SerializedName("Status")
            @Expose
            private boolean Status;

            public boolean isStatus() {
                return Status;
            }
        }
}
