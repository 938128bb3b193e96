/*
 * Turns plain or spanned text into TextView content with clickable, styled ranges. The span
 * builders attach LinkSpan, bold, color and size spans. setFormattedText scans the text for
 * @mentions and #hashtags and wraps each range in a LinkSpan whose click goes to LinkPresenter or
 * the chat search bar, then renders emoji and enables link movement. appendTokenLinks handles
 * separate ^{{text}}*{{token}}^ markup, whose clicks fetch an object by token through ApiClient
 * and open it. The public setters are thin wrappers that choose the clickable, feed and search
 * flags.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.Emoji;
import org.Rubika.ui.ActionBar.Theme;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;
import retrofit2.Response;

public class TextLinkHelper {

    /**
     * Makes the whole of name a bold, 1.2× sized, underline-free link; appendTokenLinks uses it
     * for each token label.
     */
    public static SpannableString createLinkSpan(CharSequence name, View.OnClickListener listener) {
        SpannableString span = new SpannableString(name);
        span.setSpan(new LinkSpan(listener), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.2f), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Marks start..end of an existing span in place and returns the same object; setFormattedText
     * uses it for every mention and hashtag range.
     */
    public static SpannableString applyLinkSpan(SpannableString span, View.OnClickListener listener, int start, int end) {
        int gray = 0xFF16B5DD;
        span.setSpan(new LinkSpan(listener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(gray), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.05f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString applyLinkSpanWithColor(SpannableString span, View.OnClickListener listener, int start, int end, int color) {
        // With a null listener the range gets only bold and color and stays non-clickable.
        if (listener != null)
            span.setSpan(new LinkSpan(listener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString createBoldColorSpan(CharSequence name, int color) {
        SpannableString span = new SpannableString(name);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString createColorSizeSpan(CharSequence name, int color, float size) {
        SpannableString span = new SpannableString(name);
        span.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(size), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString applyColorSizeSpan(SpannableString span, int start, int end, int color, float size) {
        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Expected markup is ^{{label}}*{{token}}^. Example: for "a ^{{Go}}*{{42}}^ b" the first pass
     * finds start 2, middle 7 and end 14, appends "a " and a link "Go" whose click opens token
     * "42", then sets i to 17; the next search finds nothing, so " b" is appended.
     */
    public static void appendTokenLinks(Context context, TextView textView, String s) {
        textView.setText("");
        int i = 0;

        int start = 0;
        while (true) {
            start = s.indexOf("^{{", start);
            int middle = s.indexOf("}}*{{", start);
            int end = s.indexOf("}}^", start);

            // All three markers must be found; if any is missing the loop ends and the rest of the
            // text is appended as plain text.
            if (start >= 0 && middle >= 0 && end >= 0) {
                final String text = s.substring(start + 3, middle);
                final String token = s.substring(middle + 5, end);
                AppLogger.log("tokenizzzz", "-"+text+"-"+token+"-");

                textView.append(s.substring(i, start));
                textView.append(createLinkSpan(text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLogger.log("idddd", "id" + token);
                        openRemoteLink(context, token);
                    }
                }));
                i = end + 3;
            } else {
                break;
            }
            // Searching resumes just past the opening marker, while i, not start, tracks how much
            // text has already been appended.
            start += 3;

        }

        textView.append(s.substring(i));
        // Makes sure taps reach the appended link spans, which do not respond under the default
        // movement method.
        enableLinkMovement(textView);

    }

    /**
     * Chat-style mode: clickable, mentions go through openMention, hashtags go to the chat search
     * bar, and there is no hashtag cap.
     */
    public static void setLinkText(final TextView textView, String s) {
        setFormattedText(textView,new SpannableString(s), true, false, false);
    }

    public static void setLinkTextWithFlag(final TextView textView, String s, boolean isClickable) {
        // The flag goes in as isClickable, and feedLinks is always true, so mentions and hashtags
        // use the show actions.
        setFormattedText(textView,new SpannableString(s), isClickable, true, false);
    }

    public static void setLinkSpannable(final TextView textView, SpannableString spannable, boolean isClickable) {
        setFormattedText(textView,spannable, isClickable, true, false);
    }

    /**
     * Feed links with search on, which limits hashtag links to the first 15.
     */
    public static void setSearchLinkText(final TextView textView, SpannableString s, boolean isClickable) {
        setFormattedText(textView,s, isClickable, true, true);
    }

    private static List<TextRange> findMentions(String text) {
        List<TextRange> ranges = new ArrayList<>();
        int pos = 0;
        while (pos <= text.length()) {
            int atIndex = text.indexOf("@", pos);
            if (atIndex < 0) break;
            // Extend over the following letters, digits and underscores
            int j = atIndex;
            j++;
            while (j < text.length()) {
                char c = text.charAt(j);
                if (!isLatinLetter(c) && !isAsciiDigit(c) && c != '_') {
                    break;
                }
                j++;
            }
            // Validate boundary: char before must not be a letter, digit or underscore
            boolean goodBefore = atIndex - 1 < 0 || (!isLatinLetter(text.charAt(atIndex - 1)) && !isAsciiDigit(text.charAt(atIndex - 1)) && text.charAt(atIndex - 1) != '_');
            if (j - atIndex > 4 && goodBefore) {
                ranges.add(new TextRange(atIndex, j));
            }
            // Resumes one character past the end, skipping the character that stopped the scan.
            pos = j + 1;
        }
        return ranges;
    }

    /**
     * Finds #tag ranges whose body is Latin letters, digits, Arabic-block characters or
     * underscores, counting the '#' in the length; the character before the '#' is not checked.
     */
    private static List<TextRange> findHashTags(String text, boolean searchMode) {
        List<TextRange> ranges = new ArrayList<>();
        int pos = 0;
        while (pos <= text.length()) {
            int hashIndex = text.indexOf("#", pos);
            if (hashIndex < 0) break;
            int j = hashIndex + 1;
            while (j < text.length()) {
                char c = text.charAt(j);
                if (!isLatinLetter(c) && !isAsciiDigit(c) && !isArabicChar(c) && c != '_') {
                    break;
                }
                j++;
            }
            // The length including '#' must be 2 to 59, so a lone '#' is skipped and so is a run
            // of 60 or more characters.
            if (j - hashIndex > 1 && j - hashIndex < 60) {
                ranges.add(new TextRange(hashIndex, j));
                if (searchMode && ranges.size() >= 15) {
                    break;
                }
            }
            pos = j;
        }
        return ranges;
    }

    private static boolean isAsciiDigit(char c) {
        return (c >= '0' && c <= '9');
    }

    private static boolean isLatinLetter(char t) {
        return (t >= 'a' && t <= 'z') || (t >= 'A' && t <= 'Z');
    }

    /**
     * Tests membership in the Unicode Arabic block, compiling the pattern again for every
     * character checked.
     */
    private static boolean isArabicChar(char c) {
        return Pattern.compile("\\p{InArabic}").matcher("" + c).matches();
    }

    /**
     * Half-open character range: start is the index of the '@' or '#', and end is one past the
     * last matched character.
     */
    private static class TextRange {
        public int start;
        public int end;
        public TextRange(int start,int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static void setFormattedText(final TextView textView, SpannableString s, boolean isClickable, boolean feedLinks, boolean isSearch) {
        textView.setText("");
        // Ranges are found in the plain string, while the spans are added to s itself, because
        // applyLinkSpan modifies its argument in place.
        String string = "" + s;
        SpannableString spannableString = s;
        boolean there_are_links = false;

        List<TextRange> mentionRanges = findMentions(string);
        for (final TextRange range : mentionRanges) {
            // The name keeps its leading '@', and hashtag names below likewise keep their '#'.
            final String name = string.substring(range.start, range.end);
            spannableString = applyLinkSpan(spannableString, new View.OnClickListener() {
                // Per-span flag that ignores further taps while openMention is pending; it is
                // cleared when the binder passed to openMention calls onBind.
                boolean isworking = false;

                @Override
                public void onClick(View v) {
                    AppLogger.log("textView", textView.getSelectionStart() + " " + textView.getSelectionEnd());
                    if (feedLinks) {
                        new LinkPresenter().openProfileByUsername(name, null, true);
                    } else if (!isworking) {
                        isworking = true;
                        new LinkPresenter().openMention(name, new ViewHolderBinder() {
                            @Override
                            public void onBind(ItemPresenter.ItemViewHolder holder) {
                                isworking = false;
                            }
                        }, true);

                    }

                }
            }, range.start, range.end);
            there_are_links = true;
        }

        // The 15-tag cap applies only when feedLinks and isSearch are both true.
        List<TextRange> hashTagRanges = findHashTags(string, feedLinks && isSearch);

        for (final TextRange range : hashTagRanges) {
            final String name = string.substring(range.start, range.end);
            spannableString = applyLinkSpan(spannableString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedLinks)
                        new LinkPresenter().showHashTag(name);
                    else{
                        // A chat hashtag (feedLinks false) acts only when the top fragment is a
                        // ChatActivity; otherwise the tap does nothing.
                        if(ApplicationLoader.applicationActivity!=null && ApplicationLoader.applicationActivity.getLastFragment() instanceof ChatActivity){
                            ((ChatActivity)ApplicationLoader.applicationActivity.getLastFragment()).setSearchToolbar(name);

                        }
                    }

                }
            }, range.start, range.end);
            there_are_links = true;
        }
        // Emoji are replaced after the link spans are in place, sized from the chat text paint
        // metrics with a 13dp emoji size.
        textView.setText(Emoji.replaceEmoji(spannableString, Theme.chat_msgTextPaint.getFontMetricsInt(), AndroidUtilities.dp(13), false, null));

        // Clickable mode also turns bare web URLs into links with Linkify, which needs
        // LinkMovementMethod to respond to taps.
        if (isClickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(textView, Linkify.WEB_URLS);
        }
        // Without clickable mode, enableLinkMovement sets the movement method only when the view's
        // links are clickable and LinkMovementMethod is not already set.
        if (there_are_links) {
            enableLinkMovement(textView);
        }

    }

    /**
     * Shows the progress overlay of the fragment at the top of MainActivity.fragmentStack,
     * requests the object for id and opens the returned Link; both callbacks hide the overlay
     * again. The try covers only this setup, so if either cast fails the exception is swallowed
     * and no request is made.
     */
    static void openRemoteLink(Context context, String id) {
        try {
            MainActivity mainActivity = (MainActivity) context;
            final PresenterFragment presenterFragment = (PresenterFragment) MainActivity.fragmentStack.get(MainActivity.fragmentStack.size() - 1);

            presenterFragment.progressBarContainer.setVisibility(View.VISIBLE);
            ApiClient.getInstance().getObject(id, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    presenterFragment.progressBarContainer.setVisibility(View.INVISIBLE);
                    GetObjectOutput getObjectOutput = (GetObjectOutput) response.body();
                    // Expects the response body to be a GetObjectOutput whose object is a Link.
                    new LinkPresenter().open((Link) getObjectOutput.object);
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    presenterFragment.progressBarContainer.setVisibility(View.INVISIBLE);
                }
            });

        } catch (Exception e) {

        }
    }

    public static void enableLinkMovement(TextView textView) {
        MovementMethod m = textView.getMovementMethod();
        // Leaves an existing LinkMovementMethod in place and does nothing for views whose links
        // are set not clickable.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static class LinkSpan extends ClickableSpan {// Span to make a text look like link but without a underline

        private View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            super();
            this.listener = listener;
        }


        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

    }
}
