/*
 * Supplies a factory that builds a new OKHttpUpdateHttpService on every call, with nothing cached.
 */
package com.xs.detectphone.connect_state

import com.xs.detectphone.http.OKHttpUpdateHttpService

object  OkHttpServiceInitializer: (() -> OKHttpUpdateHttpService){
    override fun invoke(): OKHttpUpdateHttpService {
          return OKHttpUpdateHttpService()
    }

}
