// Stands in for Google Places SDK's AutocompletePrediction (com.google.android.libraries.places, a
// Google service that can't be had here): one place matching the typed text, as a place id, a
// primary text (the name) and a secondary text (the address). A non-null style is set on the
// words that begin with a typed word.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.List;
import java.util.Locale;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final List<String> typedWords;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, List<String> typedWords) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.typedWords = typedWords;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(secondaryText, style);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style == null) {
            return spannable;
        }
        String lower = text.toLowerCase(Locale.ENGLISH);
        for (String word : typedWords) {
            int at = lower.indexOf(word);
            while (at >= 0) {
                if (at == 0 || !Character.isLetterOrDigit(lower.charAt(at - 1))) {
                    spannable.setSpan(CharacterStyle.wrap(style), at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                at = lower.indexOf(word, at + 1);
            }
        }
        return spannable;
    }
}
