/*
 * An empty class with no members, state or behaviour.
 */
package com.mivilix.pictoboardapp.managers

class ExoPlayerManagerKt {
}
