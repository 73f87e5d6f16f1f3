// Stand-in for Firebase's KTX entry point `Firebase`: the receiver of the `analytics` and `storage`
// extension properties.
package com.google.firebase.ktx

object Firebase
