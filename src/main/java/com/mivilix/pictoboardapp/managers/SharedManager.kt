/*
 * Holds the Category shared across screens, null until one is assigned.
 */
package com.mivilix.pictoboardapp.managers

import com.mivilix.pictoboardapp.models.Category

object SharedManager {

    var currentCategory : Category? = null

}
