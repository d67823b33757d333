/*
 * Feed categories: each message gets one, and each has its own display profile.
 */
package dev.sollanor.customsubtitles.client;

public enum ChatFeedKind {
    MENTION,
    SELF,
    FAVORITE,
    NORMAL
}
