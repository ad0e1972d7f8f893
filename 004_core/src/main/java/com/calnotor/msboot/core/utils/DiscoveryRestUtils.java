/*
 * Helpers that URL-decode and URL-encode strings with a given charset; decoding also unescapes
 * JSON punctuation that is still encoded after one pass.
 */
package com.calnotor.msboot.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryRestUtils {

    private static final Logger log = LoggerFactory.getLogger(DiscoveryRestUtils.class);

    public static String onURLDecoder(String remoteURL, String charSet) {
        String response = remoteURL;
        try {
            // Decoding once turns "%257B%2522a%2522%253A1%257D" into "%7B%22a%22%3A1%7D", and the
            // loop below then rewrites it to "{'a':1}". Malformed escapes throw
            // IllegalArgumentException, which is not caught here.
            response = URLDecoder.decode(remoteURL, charSet);
            System.out.println(response);
            // Only the uppercase forms match, since the pattern has no case-insensitive flag, and
            // %22 becomes a single quote rather than a double quote.
            Pattern pattern = Pattern.compile("(%7B)|(%22)|(%3A)|(%2C)|(%7D)");
            Matcher matcher = pattern.matcher(response);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                if ("%7B".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, "{");
                } else if ("%22".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, "'");
                } else if ("%3A".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, ":");
                } else if ("%2C".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, ",");
                } else if ("%7D".equalsIgnoreCase(matcher.group())) {
                    matcher.appendReplacement(buffer, "}");
                }
            }
            // appendTail copies the text after the last match, so input with no matches comes back
            // as the plain decoded string.
            matcher.appendTail(buffer);
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only for an unsupported charset, and it returns the input unchanged.
        return response;
    }

    public static String onURLEncode(String url, String charSet) {
        try {
            // Any failure, such as an unknown charset, is logged and the input is returned as is;
            // URLEncoder encodes a space as '+'.
            return URLEncoder.encode(url, charSet);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return url;
    }

}
