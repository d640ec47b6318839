package app.status;

import java.util.regex.Pattern;

/**
 * Patterns for links in shared text.
 */
public final class LinkPatterns {
    /**
     * An http or https url; group 1 is its host, e.g. "www.instagram.com".
     */
    public static final Pattern URL_PATTERN = Pattern.compile("https?://([^/\\s?#:@]+)", Pattern.CASE_INSENSITIVE);

    /**
     * A link in free text: group 1 is its start (a scheme or "www."), and the link runs from there
     * to the end of the match, the next white space.
     */
    public static final Pattern LINK_PATTERN = Pattern.compile("(?:^|\\W)((?:https?|ftp)://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);
}
