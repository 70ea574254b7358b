/*
 * Empty final class that declares no fields or methods.
 */
package com.torberio.rocket;

public final class Placeholder {
}
