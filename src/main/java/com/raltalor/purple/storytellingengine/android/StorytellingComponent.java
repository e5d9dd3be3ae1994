/*
 * Empty abstract base type with no members or behaviour.
 */
package com.raltalor.purple.storytellingengine.android;

public abstract class StorytellingComponent {
}
