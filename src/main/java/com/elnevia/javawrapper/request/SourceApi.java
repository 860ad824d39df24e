package com.elnevia.javawrapper.request;

/**
 * Where an autosuggest input came from.
 */
public enum SourceApi {
    TEXT,
    VOICE
}
