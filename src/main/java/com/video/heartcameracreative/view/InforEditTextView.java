package com.video.heartcameracreative.view;

/**
 * What a text sticker holds. The app only passes it around (always null so far), so it has no
 * members yet.
 */
public class InforEditTextView {
}
