/*
 * Holds twenty ComposableLambdaImpl wrappers, one per ProfileScreenLambda object, created once
 * when this object is first accessed; every read of a field returns that same instance. Ten fields
 * are typed ScopedContentLambda and wrap the RowScope content blocks. The other ten are typed
 * KeyValueParams and wrap the composer-only blocks. Each field's declared type matches the
 * interface its wrapped object implements.
 */
package com.cyreria.ui.profile

import lambdas.KeyValueParams
import lambdas.ScopedContentLambda
import androidx.compose.runtime.internal.ComposableLambdaImpl

object ComposableSingletonsProfileScreen {

    /**
     * Field numbers do not follow object numbers: lambda1 wraps ProfileScreenLambda1, but lambda2
     * wraps ProfileScreenLambda12, so check the third argument before changing a field. The
     * integer is the wrapper's key and false is its tracked flag; each key here is distinct.
     */
    internal val lambda1: ScopedContentLambda = ComposableLambdaImpl(-1332280615, false, ProfileScreenLambda1)
    internal val lambda2: ScopedContentLambda = ComposableLambdaImpl(-1664923753, false, ProfileScreenLambda12)
    internal val lambda3: KeyValueParams = ComposableLambdaImpl(772552434, false, ProfileScreenLambda14)
    internal val lambda4: KeyValueParams = ComposableLambdaImpl(-1541252783, false, ProfileScreenLambda15)
    internal val lambda5: ScopedContentLambda = ComposableLambdaImpl(-1142407216, false, ProfileScreenLambda16)
    internal val lambda6: ScopedContentLambda = ComposableLambdaImpl(1310084366, false, ProfileScreenLambda17)
    internal val lambda7: KeyValueParams = ComposableLambdaImpl(-1327443543, false, ProfileScreenLambda18)
    internal val lambda8: KeyValueParams = ComposableLambdaImpl(-101197752, false, ProfileScreenLambda19)
    internal val lambda9: ScopedContentLambda = ComposableLambdaImpl(-1527773999, false, ProfileScreenLambda20)
    internal val lambda10: KeyValueParams = ComposableLambdaImpl(-1712810326, false, ProfileScreenLambda2)
    internal val lambda11: ScopedContentLambda = ComposableLambdaImpl(-1913140782, false, ProfileScreenLambda3)
    internal val lambda12: KeyValueParams = ComposableLambdaImpl(-2098177109, false, ProfileScreenLambda4)
    internal val lambda13: ScopedContentLambda = ComposableLambdaImpl(1996459731, false, ProfileScreenLambda5)
    internal val lambda14: KeyValueParams = ComposableLambdaImpl(1811423404, false, ProfileScreenLambda6)
    internal val lambda15: ScopedContentLambda = ComposableLambdaImpl(1611092948, false, ProfileScreenLambda7)
    internal val lambda16: KeyValueParams = ComposableLambdaImpl(1426056621, false, ProfileScreenLambda8)
    internal val lambda17: ScopedContentLambda = ComposableLambdaImpl(1225726165, false, ProfileScreenLambda9)
    internal val lambda18: KeyValueParams = ComposableLambdaImpl(1040689838, false, ProfileScreenLambda10)
    internal val lambda19: ScopedContentLambda = ComposableLambdaImpl(840359382, false, ProfileScreenLambda11)
    internal val lambda20: KeyValueParams = ComposableLambdaImpl(655323055, false, ProfileScreenLambda13)

}
