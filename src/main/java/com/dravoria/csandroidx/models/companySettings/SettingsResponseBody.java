/*
 * Wraps a settings reply: message text, a developer message and a nested ContentResponse with key,
 * value, name and description, of which only the content has a getter.
 */
package com.dravoria.csandroidx.models.companySettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsResponseBody {

    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("DevMessage")
    @Expose
    private String DevMessage;
    @SerializedName("Content")
    @Expose
    private ContentResponse Content;

    public ContentResponse getContent() {
        return Content;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing SettingsResponseBody.
     */
    public class ContentResponse {

        @SerializedName("Key")
        @Expose
        private String Key = "";
        /**
         * Value is text even when numeric; a key missing from the JSON leaves whatever the field
         * held when the object was created.
         */
        @SerializedName("Value")
        @Expose
        private String Value = "0";
        @SerializedName("Name")
        @Expose
        private String Name = "";
        @SerializedName("Description")
        @Expose
        private String Description = "";

        public String getKey() {
            return Key;
        }

        public String getValue() {
            return Value;
        }

        public String getName() {
            return Name;
        }

        public String getDescription() {
            return Description;
        }
    }
}
