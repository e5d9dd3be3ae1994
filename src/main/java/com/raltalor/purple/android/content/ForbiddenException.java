/*
 * An IOException subtype that carries neither a message nor a cause.
 */
package com.raltalor.purple.android.content;

import java.io.IOException;

public class ForbiddenException extends IOException {
}
