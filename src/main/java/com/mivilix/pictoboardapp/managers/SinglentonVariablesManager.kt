/*
 * Holds one process-wide selectMode flag, false until something sets it.
 */
package com.mivilix.pictoboardapp.managers

object SinglentonVariablesManager {

    var selectMode : Boolean = false

}
