/*
 * Reads and writes length-prefixed fields in a Parcel, and also holds a set of unrelated static
 * helpers. Each field starts with a header int. Its low 16 bits hold the field number, and its
 * upper 16 bits hold the payload size, or 0xFFFF when the size follows as its own int. Writers
 * either emit a short header with a known size, or call beginObjectHeader, write the payload, then
 * call finishObjectHeader to patch the size. Readers take the size, read the value, then jump to
 * payload start plus size, while readObjectHeader and checkFullyRead bound a whole object. The
 * other helpers cover key dispatch below API 28 with reflection cached in companion fields, HPKE
 * suite and RSA size checks, 16-byte block doubling, clamping, text handle placement and text
 * constraints.
 */
package app.parcel

import app.callback.ClickAction
import app.compat.KeyDispatchComponent
import app.compat.UnhandledKeyEventTracker
import app.compat.ViewAttachHelper
import app.compat.WindowApi16
import app.compat.WindowApi30
import app.curves.EcCurves
import app.geometry.PackedOffset
import app.keyvalue.AeadId
import app.keyvalue.HpkeSuiteParams
import app.keyvalue.KdfId
import app.keyvalue.KemId
import app.selection.SelectedSemantics
import app.support.Outlines
import app.support.SemanticRole
import app.support.SemanticsModifier

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.compose.foundation.text.U_2
import androidx.compose.foundation.text.k0_2
import androidx.compose.foundation.text.selection.Q
import androidx.compose.foundation.text2.input.internal.TextLayoutState
import androidx.compose.foundation.text2.input.internal.TransformedTextFieldState
import androidx.compose.foundation.text2.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.z
import androidx.compose.material.ripple.PlatformRipple
import androidx.compose.runtime.changelist.Operations
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.l_2
import androidx.compose.ui.layout.s_2
import androidx.compose.ui.platform.g0_2
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Constraints

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException

import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigDecimal
import java.math.BigInteger
import java.security.GeneralSecurityException

abstract class SafeParcelHelper {
    abstract fun setEnabledState(enabled: Boolean)
    abstract fun setVisibleState(visible: Boolean)
    abstract fun onRelease()
    abstract fun onCleared()
    abstract fun isActive(): Boolean

    companion object {
        // Reflection lookups are cached after the first attempt.
        @JvmField
        var actionBarMenuKeyMethodChecked: Boolean = false

        /**
         * Holds the onMenuKeyEvent(KeyEvent) method, or null when getMethod threw
         * NoSuchMethodException. It is looked up on the class of the first action bar seen and
         * then reused for every later action bar.
         */
        @JvmField
        var actionBarMenuKeyMethod: Method? = null

        /**
         * Set to true after the first attempt to find Dialog's mOnKeyListener, whether or not the
         * field was found, so later calls skip the lookup.
         */
        @JvmField
        var dialogKeyListenerFieldChecked: Boolean = false

        /**
         * Dialog's mOnKeyListener field, made accessible right after it is stored, or null when
         * the field does not exist.
         */
        @JvmField
        var dialogKeyListenerField: Field? = null

        /**
         * A zero size gives null. Any other size must be exactly 4, or validateObjectSize throws
         * ParseException before the int is read. writeIntegerObject writes no field at all for
         * null, so it never produces the zero-size case.
         */
        @JvmStatic
        fun readIntegerObject(parcel: Parcel, position: Int): Int? {
            val size = readFieldSize(parcel, position)
            if (size == 0) {
                return null
            } else {
                validateObjectSize(parcel, size, 4)
                return parcel.readInt()
            }
        }

        // A header's upper 16 bits hold the size; 0xFFFF means the size follows as its own int.
        @JvmStatic
        fun readFieldSize(parcel: Parcel, position: Int): Int {
            // The parameter is the header int already read. Clearing the low 16 bits and comparing
            // with 0xFFFF0000 detects the long form; otherwise the size is the upper half. For
            // example, header 0x00080003 gives size 8 for field 3.
            if ((position and 0xFFFF.inv()) != 0xFFFF0000.toInt()) {
                return position shr 16 and 0xFFFF
            } else {
                // In the long form the size is the next int, so this call moves the parcel 4 bytes
                // further, and callers must take dataPosition only after it returns.
                return parcel.readInt()
            }
        }

        /**
         * The header must declare exactly 8 bytes, so a zero-size header throws ParseException
         * instead of giving a default.
         */
        @JvmStatic
        fun readLong(parcel: Parcel, position: Int): Long {
            enforceObjectSize(parcel, position, 8)
            return parcel.readLong()
        }

        @JvmStatic
        fun setSystemBarsLight(w: Window, light: Boolean) {
            if (Build.VERSION.SDK_INT >= 30) {
                WindowApi30.apply(w, light)
            } else {
                WindowApi16.apply(w, light)
            }
        }

        /**
         * Marks argument index in the bitmask operations.g and stores value in operations.c.
         * Pushing an index whose bit is still set throws IllegalStateException, which names the
         * argument through f().b(index).
         */
        @JvmStatic
        fun pushIntArgument(
            operations: Operations,
            index: Int,
            value: Int
        ) {
            // index must lie in 0..31, because Kotlin masks Int shift counts to five bits, so
            // index 32 would reuse bit 0.
            val mask = 1 shl index
            val phase = operations.g
            if ((phase and mask) != 0) {
                val name = operations.f().b(index)
                throw IllegalStateException("Already pushed argument $name")
            }
            operations.g = phase or mask
            // The slot is d minus f().a plus index; for example, d 10, f().a 3 and index 1 write
            // c[8].
            operations.c[operations.d - operations.f().a + index] = value
        }

        /**
         * Same bookkeeping as pushIntArgument, but with bitmask h, name lookup f().c and array e,
         * at offset f minus f().b plus index.
         */
        @JvmStatic
        fun pushObjectArgument(
            operations: Operations,
            index: Int,
            value: Any?
        ) {
            val mask = 1 shl index
            val phase = operations.h
            if ((phase and mask) != 0) {
                val name = operations.f().c(index)
                throw IllegalStateException("Already pushed argument $name")
            }
            operations.h = phase or mask
            operations.e[operations.f - operations.f().b + index] = value
        }

        /**
         * Shared read pattern: a zero size gives null. Otherwise the value is read, and the
         * position is then forced to payload start plus size, so a read that stops short or runs
         * long does not shift the next field.
         */
        @JvmStatic
        fun readBinder(parcel: Parcel, position: Int): IBinder? {
            val size = readFieldSize(parcel, position)
            // Taken after readFieldSize, so the long-form size int is not counted in the payload.
            // For example, start 40 and size 24 leave the parcel at 64.
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val binder = parcel.readStrongBinder()
                parcel.setDataPosition(data + size)
                return binder
            }
        }

        /**
         * Requires a declared size of exactly 4, so a zero-size header throws ParseException
         * instead of returning 0.
         */
        @JvmStatic
        fun readInt(parcel: Parcel, position: Int): Int {
            enforceObjectSize(parcel, position, 4)
            return parcel.readInt()
        }

        /**
         * Passes the interaction source, indication, enabled flag, role and click action to z.b on
         * the bare l_2.Companion_2. It adds SelectedSemantics(selected) through
         * SemanticsModifier.apply, then hands that result and the incoming modifier to g0_2.a.
         */
        @JvmStatic
        fun applyRippleIndication(
            modifier: l_2,
            selected: Boolean,
            interactionSource: androidx.compose.foundation.interaction.g_2?,
            indication: PlatformRipple?,
            enabled: Boolean,
            role: SemanticRole?,
            onClick: ClickAction
        ): l_2 {
            return g0_2.a(
                modifier,
                g0_2.a,
                SemanticsModifier.apply(
                    z.b(l_2.Companion_2, interactionSource, indication, enabled, role, onClick, 8),
                    false,
                    SelectedSemantics(selected)
                )
            )
        }

        // Consumes every pointer change until no pointer is pressed any more.
        @JvmStatic
        suspend fun consumePointerEvents(
            pointerInputScope: androidx.compose.ui.input.pointer.a_2
        ) {
            // The do-while reads at least one event before testing. Every change in it, including
            // ones whose d is false, goes through a().
            do {
                val event: PointerEvent = pointerInputScope.u()
                for (change in event.a) {
                    (change as PointerInputChange).a()
                }
            } while (event.a.any { (it as PointerInputChange).d })
        }

        /**
         * A zero size gives null, as in readIntegerObject, but a present value must declare
         * exactly 8 bytes.
         */
        @JvmStatic
        fun readDoubleObject(parcel: Parcel, position: Int): Double? {
            val size = readFieldSize(parcel, position)
            if (size == 0) {
                return null
            } else {
                validateObjectSize(parcel, size, 8)
                return parcel.readDouble()
            }
        }

        @JvmStatic
        fun setDrawableTint(drawable: Drawable, tint: Int) {
            DrawableTint.setTint(drawable, tint)
        }

        @JvmStatic
        fun setDrawableTintList(drawable: Drawable, tint: ColorStateList?) {
            DrawableTint.setTintList(drawable, tint)
        }

        @JvmStatic
        fun setDrawableTintMode(drawable: Drawable, tintMode: PorterDuff.Mode?) {
            DrawableTint.setTintMode(drawable, tintMode)
        }

        /**
         * Treats the 16 bytes as one big-endian 128-bit number and shifts it left by one bit,
         * returning a new array and leaving the input unchanged. Any other length fails require
         * with IllegalArgumentException.
         */
        @JvmStatic
        fun doubleGaloisBlock(value: ByteArray): ByteArray {
            require(value.size == 16) { "value must be a block." }
            val doubled = ByteArray(16)
            for (i in doubled.indices) {
                // The 0xFE mask drops the sign-extension bits that toInt() brings in for bytes of
                // 0x80 and above.
                doubled[i] = ((value[i].toInt() shl 1) and 0xFE).toByte()
                if (i < 15) {
                    // Takes the top bit of the next byte as this byte's lowest bit. shr 7 on a
                    // negative byte gives -1, so the and 1 is what reduces it to one bit. Byte 15
                    // has no next byte, so its low bit stays 0.
                    doubled[i] = (doubled[i].toInt() or ((value[i + 1].toInt() shr 7) and 0x1)).toByte()
                }
            }
            // Reduce with 0x87 when the top bit of the first byte was set.
            doubled[15] = (doubled[15].toInt() xor ((value[0].toInt() shr 7) and 0x87)).toByte()
            // Example: 0x80 followed by fifteen zeros shifts to all zeros, then byte 15 becomes
            // 0x87, because value[0] shr 7 is -1. An input that is 0x01 only in byte 15 gives 0x02
            // there, with nothing folded in.
            return doubled
        }

        /**
         * Moves past the payload without reading it. A zero size leaves the position where it is,
         * and in the long form the size int has already been consumed.
         */
        @JvmStatic
        fun skipField(parcel: Parcel, position: Int) {
            val size = readFieldSize(parcel, position)
            parcel.setDataPosition(parcel.dataPosition() + size)
        }

        @JvmStatic
        fun unwrapDrawable(drawable: Drawable): Drawable? {
            if (drawable is TintWrappedDrawable) {
                // A tint-wrapped drawable gives the drawable inside it.
                return drawable.wrappedDrawable
            } else {
                return drawable
            }
        }

        /**
         * Reads an object's header and size and returns the absolute end position, which callers
         * later pass to checkFullyRead. The header's low 16 bits, taken by toChar(), must equal a
         * fixed marker, or ParseException reports the header in hex.
         */
        @JvmStatic
        fun readObjectHeader(parcel: Parcel): Int {
            val type = parcel.readInt()
            val headerSize = readFieldSize(parcel, type)
            val data = parcel.dataPosition()
            if (type.toChar() != '\u4f45') {
                val expected = "Expected object header. Got 0x".plus(Integer.toHexString(type))
                throw ParseException(expected, parcel)
            } else {
                val finalPosition = data + headerSize
                // finalPosition < data catches int overflow from a huge size. The second test
                // rejects an object larger than the parcel; for example, start 100 and size 50 in
                // a 120-byte parcel throw.
                if (finalPosition < data || finalPosition > parcel.dataSize()) {
                    throw ParseException("Size read is invalid start=$data end=$finalPosition", parcel)
                }

                return finalPosition
            }
        }

        /**
         * Checks only the bit length: a 2047-bit modulus throws GeneralSecurityException, while
         * any modulus of 2048 bits or more passes.
         */
        @JvmStatic
        fun validateRsaKeySize(modulus: BigInteger) {
            if (modulus.bitLength() < 2048) {
                throw GeneralSecurityException(
                    String.format(
                        "RSA key must be of at least size %d bits, but got %d",
                        2048,
                        modulus.bitLength()
                    )
                )
            }
        }

        /**
         * Does work only below API 28. It keeps an UnhandledKeyEventTracker in a view tag, ignores
         * an event object it has already seen, and pairs a key-up with the entry captured for the
         * same key code. The result is true only when a captured reference was found.
         */
        @JvmStatic
        fun dispatchKeyEventToTags(view: View, event: KeyEvent): Boolean {
            val viewsWithListeners = androidx.core.view.a_2.a
            // Before API 28 unhandled key events are tracked per view through view tags.
            if (Build.VERSION.SDK_INT < 28) {
                val trackedViews = UnhandledKeyEventTracker.trackedViews
                // Created once with all three fields null, then stored under the same tag key, so
                // later events on this view reuse it.
                var tracker = view.getTag(2131296742) as UnhandledKeyEventTracker?
                if (tracker == null) {
                    tracker = UnhandledKeyEventTracker()
                    tracker.listenerViews = null
                    tracker.capturedKeys = null
                    tracker.lastDispatchedEvent = null
                    view.setTag(2131296742, tracker)
                }
                val lastReference = tracker.lastDispatchedEvent
                // Compares identity, not equality. Because only a WeakReference is held, an event
                // that has been collected no longer matches.
                if (lastReference != null && lastReference.get() === event) {
                    return false
                }

                // Remember the event so that it is handled only once.
                tracker.lastDispatchedEvent = WeakReference(event)
                if (tracker.capturedKeys == null) {
                    tracker.capturedKeys = SparseArray()
                }
                val sparseArray = tracker.capturedKeys!!
                var originalReference: WeakReference<*>? = null
                var index = 0
                // also stores the found slot in index, so the removal uses that same slot. A
                // key-up consumes its entry, and a repeat key-up for that code finds nothing.
                if (event.action == KeyEvent.ACTION_UP &&
                    (sparseArray.indexOfKey(event.keyCode).also { index = it }) >= 0
                ) {
                    // On key-up, take the view that captured the matching key-down.
                    originalReference = sparseArray.valueAt(index) as WeakReference<*>
                    sparseArray.removeAt(index)
                }

                // Any other event reads the entry for its key code without removing it.
                if (originalReference == null) {
                    originalReference = sparseArray.get(event.keyCode) as WeakReference<*>?
                }

                var handled = false
                if (originalReference != null) {
                    val original = originalReference.get() as View?
                    if (original != null && ViewAttachHelper.isAttached(original)) {
                        val path = original.getTag(2131296743) as ArrayList<*>?
                        if (path != null) {
                            val last = path.size - 1
                            if (last >= 0) {
                                Outlines.check(path[last])
                                throw NullPointerException()
                            }
                        }
                    }
                    // Reached for every non-null reference, even one whose view has been collected
                    // or is not attached.
                    handled = true
                }
                return handled
            } else {
                return false
            }
        }

        /**
         * Chooses the dispatch path by callback type. A null component gives false, and API 28 and
         * above go straight to component.superDispatchKeyEvent. An Activity or Dialog uses its own
         * handlers and window, and anything else tries root, then the component.
         */
        @JvmStatic
        fun dispatchKeyEvent(
            component: KeyDispatchComponent?,
            root: View?,
            callback: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            var handled = false
            if (component == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 28) {
                return component.superDispatchKeyEvent(event)
            }
            val noState: KeyEvent.DispatcherState? = null
            var result = true
            if (callback is Activity) {
                // Runs before any dispatch, so the activity is notified even when the key ends up
                // unhandled.
                callback.onUserInteraction()
                val window = callback.window!!
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = callback.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        // Only MENU with an action bar present makes the reflective call. A
                        // missing method, IllegalAccessException or InvocationTargetException
                        // leaves handled false, and dispatch goes on.
                        if (!actionBarMenuKeyMethodChecked) {
                            try {
                                actionBarMenuKeyMethod =
                                    actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (e: NoSuchMethodException) {
                            }
                            actionBarMenuKeyMethodChecked = true
                        }
                        val method = actionBarMenuKeyMethod
                        if (method != null) {
                            try {
                                val value = method.invoke(actionBar, event)
                                if (value != null) {
                                    handled = value as Boolean
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                        // result is still true here, so a menu key consumed by the action bar ends
                        // dispatch.
                        if (handled) {
                            return result
                        }
                    }
                }
                // Order: the window's hierarchy first, then a_2.c on the decor view.
                // KeyEvent.dispatch runs with the callback as receiver and the decor's dispatcher
                // state only when both decline, and only there can result become false.
                if (!window.superDispatchKeyEvent(event)) {
                    val decorView = window.decorView
                    if (!androidx.core.view.a_2.c(decorView, event)) {
                        result = event.dispatch(
                            callback,
                            if (decorView != null) decorView.keyDispatcherState else noState,
                            callback
                        )
                    }
                }
                return result
            }
            if (callback is Dialog) {
                // Same one-time lookup as for the action bar, applied to the private Dialog field,
                // which is made accessible so it can be read.
                if (!dialogKeyListenerFieldChecked) {
                    try {
                        val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        dialogKeyListenerField = field
                        field.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    dialogKeyListenerFieldChecked = true
                }
                val field = dialogKeyListenerField
                val listener: DialogInterface.OnKeyListener? = if (field != null) {
                    try {
                        field.get(callback) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                } else {
                    null
                }
                // The dialog's own listener gets the first chance; when it returns true, the
                // window is never reached and true is returned. A missing or unreadable field acts
                // as no listener.
                if (listener == null || !listener.onKey(callback, event.keyCode, event)) {
                    val window = callback.window!!
                    if (!window.superDispatchKeyEvent(event)) {
                        val decorView = window.decorView
                        if (!androidx.core.view.a_2.c(decorView, event)) {
                            result = event.dispatch(
                                callback,
                                if (decorView != null) decorView.keyDispatcherState else noState,
                                callback
                            )
                        }
                    }
                }
                return result
            }
            // For any other callback, the result is true if a_2.c accepts the event on root or the
            // component handles it, and false otherwise, because handled is never changed on this
            // path.
            return if (root != null && androidx.core.view.a_2.c(root, event) ||
                component.superDispatchKeyEvent(event)
            ) true else handled
        }

        /**
         * The payload is the unscaled value as a two's-complement byte array followed by an int
         * scale. For example, bytes {0x04, 0xD2} with scale 2 give 12.34.
         */
        @JvmStatic
        fun readBigDecimal(parcel: Parcel, position: Int): BigDecimal? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val bytes = parcel.createByteArray()
                val scale = parcel.readInt()
                parcel.setDataPosition(data + size)
                return BigDecimal(BigInteger(bytes), scale)
            }
        }

        /**
         * Opens a long-form field: the field number with 0xFFFF in the upper half, then a 0
         * placeholder for the size. It returns the position after the placeholder. The caller must
         * write the payload and then pass this value to finishObjectHeader; otherwise the size
         * stays 0, and the readers here return null.
         */
        @JvmStatic
        fun beginObjectHeader(parcel: Parcel, position: Int): Int {
            // Only the low 16 bits of position survive, since the OR overwrites the upper half.
            parcel.writeInt(position or 0xFFFF0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        /**
         * Reads the size from the header, which consumes the extra int in the long form. It throws
         * ParseException, with the size in decimal and hex, when that size differs from expected.
         */
        @JvmStatic
        fun enforceObjectSize(parcel: Parcel, position: Int, expected: Int) {
            val actual = readFieldSize(parcel, position)
            if (actual != expected) {
                val hex = Integer.toHexString(actual)
                throw ParseException(
                    "Expected size $expected got $actual (0x$hex)",
                    parcel
                )
            }
        }

        @JvmStatic
        fun readBundle(parcel: Parcel, position: Int): Bundle? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val bundle = parcel.readBundle()
                parcel.setDataPosition(data + size)
                return bundle
            }
        }

        /**
         * Same check as enforceObjectSize, but for a size the caller has already read, so it reads
         * no parcel data.
         */
        @JvmStatic
        fun validateObjectSize(parcel: Parcel, actual: Int, expected: Int) {
            if (actual != expected) {
                val hex = Integer.toHexString(actual)
                throw ParseException(
                    "Expected size $expected got $actual (0x$hex)",
                    parcel
                )
            }
        }

        /**
         * A zero size gives null, which is how writeByteArray with wrap encodes null. An empty
         * array is still a non-zero field, because Parcel stores its length.
         */
        @JvmStatic
        fun readByteArray(parcel: Parcel, position: Int): ByteArray? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val value = parcel.createByteArray()
                parcel.setDataPosition(data + size)
                return value
            }
        }

        /**
         * data is the value beginObjectHeader returned, so data - 4 is the placeholder. For
         * example, data 20 and end 56 store 36 there, and the position goes back to 56.
         */
        @JvmStatic
        fun finishObjectHeader(parcel: Parcel, data: Int) {
            val end = parcel.dataPosition()
            parcel.setDataPosition(data - 4)
            parcel.writeInt(end - data)
            parcel.setDataPosition(end)
        }

        @JvmStatic
        fun readIntArray(parcel: Parcel, position: Int): IntArray? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val ints = parcel.createIntArray()
                parcel.setDataPosition(data + size)
                return ints
            }
        }

        /**
         * Throws whenever the position is not exactly finalPosition, so both a short read and an
         * overread fail.
         */
        @JvmStatic
        fun checkFullyRead(parcel: Parcel, finalPosition: Int) {
            if (parcel.dataPosition() != finalPosition) {
                throw ParseException(
                    "Overread allowed size end=$finalPosition",
                    parcel
                )
            }
        }

        /**
         * Accepts AES-128-GCM, AES-256-GCM and ChaCha20-Poly1305, which all return without action.
         * Any other AEAD identifier throws IllegalArgumentException.
         */
        @JvmStatic
        fun checkHpkeAead(params: HpkeSuiteParams) {
            when {
                params.getAead() == AeadId.AES_128_GCM -> {
                }
                params.getAead() == AeadId.AES_256_GCM -> {
                }
                params.getAead() != AeadId.CHACHA20_POLY1305 ->
                    throw IllegalArgumentException("Unrecognized HPKE AEAD identifier")
            }
        }

        /**
         * The creator reads from the current position, and the jump afterwards uses the header
         * size, so a creator that consumes a different byte count does not misalign the next
         * field.
         */
        @JvmStatic
        fun readParcelable(parcel: Parcel, position: Int, creator: Parcelable.Creator<*>): Parcelable? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val parcelable = creator.createFromParcel(parcel) as Parcelable?
                parcel.setDataPosition(data + size)
                return parcelable
            }
        }

        /**
         * A zero size gives null, the form writeString with wrap produces for null.
         */
        @JvmStatic
        fun readString(parcel: Parcel, position: Int): String? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val value = parcel.readString()
                parcel.setDataPosition(data + size)
                return value
            }
        }

        /**
         * Gives null only for a zero-size header, which writeStringArray never writes, since it
         * skips null entirely.
         */
        @JvmStatic
        fun readStringArray(parcel: Parcel, position: Int): Array<String>? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val value = parcel.createStringArray()
                parcel.setDataPosition(data + size)
                return value
            }
        }

        @JvmStatic
        fun readStringList(parcel: Parcel, position: Int): ArrayList<String>? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val value = parcel.createStringArrayList()
                parcel.setDataPosition(data + size)
                return value
            }
        }

        /**
         * Each element is built by the creator through createTypedArray, and callers must cast the
         * Any? elements. A zero size gives null.
         */
        @JvmStatic
        fun readTypedArray(
            parcel: Parcel,
            position: Int,
            creator: Parcelable.Creator<Any?>
        ): Array<Any?>? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val value = parcel.createTypedArray<Any?>(creator)
                parcel.setDataPosition(data + size)
                return value
            }
        }

        @JvmStatic
        fun readTypedList(
            parcel: Parcel,
            position: Int,
            creator: Parcelable.Creator<Any?>
        ): ArrayList<Any?>? {
            val size = readFieldSize(parcel, position)
            val data = parcel.dataPosition()
            if (size == 0) {
                return null
            } else {
                val `object` = parcel.createTypedArrayList<Any?>(creator)
                parcel.setDataPosition(data + size)
                return `object`
            }
        }

        /**
         * The declared size must be 4. Any non-zero int reads as true, so 1 and -1 are both true.
         */
        @JvmStatic
        fun readBoolean(parcel: Parcel, position: Int): Boolean {
            enforceObjectSize(parcel, position, 4)
            return parcel.readInt() != 0
        }

        /**
         * Null writes no header, so the field is left out of the parcel.
         */
        @JvmStatic
        fun writeBundle(parcel: Parcel, position: Int, value: Bundle?) {
            if (value == null) {
                return
            } else {
                val start = beginObjectHeader(parcel, position)
                parcel.writeBundle(value)
                finishObjectHeader(parcel, start)
            }
        }

        /**
         * With wrap, null still writes a short header of size 0, which readByteArray turns back
         * into null. Without wrap, null writes nothing.
         */
        @JvmStatic
        fun writeByteArray(parcel: Parcel, position: Int, value: ByteArray?, wrap: Boolean) {
            if (value != null) {
                val start = beginObjectHeader(parcel, position)
                parcel.writeByteArray(value)
                finishObjectHeader(parcel, start)
            } else if (wrap) {
                val size = 0
                writeSmallHeader(parcel, position, size)
            }
        }

        /**
         * The size is fixed, so a short header is enough: field 5 gives 0x00080005, followed by
         * the 8-byte double.
         */
        @JvmStatic
        fun writeDoubleObject(parcel: Parcel, position: Int, value: Double?) {
            if (value == null) {
                return
            } else {
                val size = 8
                writeSmallHeader(parcel, position, size)
                parcel.writeDouble(value.toDouble())
            }
        }

        @JvmStatic
        fun writeBinder(parcel: Parcel, position: Int, value: IBinder?) {
            if (value == null) {
                return
            } else {
                val start = beginObjectHeader(parcel, position)
                parcel.writeStrongBinder(value)
                finishObjectHeader(parcel, start)
            }
        }

        /**
         * A short header of size 4 followed by the int, matching what readIntegerObject expects.
         */
        @JvmStatic
        fun writeIntegerObject(parcel: Parcel, position: Int, value: Int?) {
            if (value == null) {
                return
            } else {
                val size = 4
                writeSmallHeader(parcel, position, size)
                parcel.writeInt(value.toInt())
            }
        }

        /**
         * writeToParcel runs between begin and finish, so its byte count becomes the field size.
         * flags pass through unchanged.
         */
        @JvmStatic
        fun writeParcelable(
            parcel: Parcel,
            position: Int,
            value: Parcelable?,
            flags: Int,
            wrap: Boolean
        ) {
            if (value != null) {
                val start = beginObjectHeader(parcel, position)
                value.writeToParcel(parcel, flags)
                finishObjectHeader(parcel, start)
            } else if (wrap) {
                val size = 0
                writeSmallHeader(parcel, position, size)
            }
        }

        /**
         * An empty string is still non-null and gets a long-form field. wrap only matters for
         * null.
         */
        @JvmStatic
        fun writeString(parcel: Parcel, position: Int, value: String?, wrap: Boolean) {
            if (value != null) {
                val start = beginObjectHeader(parcel, position)
                parcel.writeString(value)
                finishObjectHeader(parcel, start)
            } else if (wrap) {
                val size = 0
                writeSmallHeader(parcel, position, size)
            }
        }

        @JvmStatic
        fun writeStringArray(parcel: Parcel, position: Int, value: Array<String>?) {
            if (value == null) {
                return
            } else {
                val start = beginObjectHeader(parcel, position)
                parcel.writeStringArray(value)
                finishObjectHeader(parcel, start)
            }
        }

        /**
         * min is checked first. When min exceeds max, values below min give min and all others
         * give max. NaN fails both comparisons and comes back as NaN.
         */
        @JvmStatic
        fun clampFloat(n: Float, min: Float, max: Float): Float {
            return if (n < min) {
                min
            } else {
                if (n > max) max else n
            }
        }

        @JvmStatic
        fun writeStringList(parcel: Parcel, position: Int, value: List<String?>?) {
            if (value == null) {
                return
            } else {
                val start = beginObjectHeader(parcel, position)
                parcel.writeStringList(value)
                finishObjectHeader(parcel, start)
            }
        }

        /**
         * Example: clampInt(-4, 0, 9) is 0, clampInt(12, 0, 9) is 9, and clampInt(5, 0, 9) is 5.
         */
        @JvmStatic
        fun clampInt(n: Int, min: Int, max: Int): Int {
            return if (n < min) {
                min
            } else {
                if (n > max) max else n
            }
        }

        /**
         * Inside the long-form field: an int count, then for each element either 0 for null, or
         * the element's byte length followed by its bytes. flags go to every element.
         */
        @JvmStatic
        fun writeParcelableArray(
            parcel: Parcel,
            position: Int,
            value: Array<Parcelable?>?,
            flags: Int
        ) {
            if (value == null) {
                return
            } else {
                val start = beginObjectHeader(parcel, position)
                val length = value.size
                parcel.writeInt(length)
                for (i in 0..<length) {
                    val item = value[i]
                    if (item == null) {
                        // A null element is only this single int, with no bytes after it.
                        parcel.writeInt(0)
                    } else {
                        // Each element is preceded by a presence flag that is then overwritten with its size.
                        val flagPosition = parcel.dataPosition()
                        parcel.writeInt(1)
                        val itemStart = parcel.dataPosition()
                        item.writeToParcel(parcel, flags)
                        val itemEnd = parcel.dataPosition()
                        parcel.setDataPosition(flagPosition)
                        // Goes back to replace the 1 with the element's length, then returns to
                        // its end. For example, a flag at 40 and an element from 44 to 60 store 16
                        // at 40 and leave the position at 60.
                        parcel.writeInt(itemEnd - itemStart)
                        parcel.setDataPosition(itemEnd)
                    }
                }

                finishObjectHeader(parcel, start)
            }
        }

        /**
         * Accepts HKDF-SHA256, HKDF-SHA384 and HKDF-SHA512, and throws IllegalArgumentException
         * for any other KDF identifier.
         */
        @JvmStatic
        fun checkHpkeKdf(params: HpkeSuiteParams) {
            when {
                params.getKdf() == KdfId.HKDF_SHA256 -> {
                }
                params.getKdf() == KdfId.HKDF_SHA384 -> {
                }
                params.getKdf() != KdfId.HKDF_SHA512 ->
                    throw IllegalArgumentException("Unrecognized HPKE KDF identifier")
            }
        }

        /**
         * Same layout as writeParcelableArray, plus the wrap rule for null used by writeString.
         */
        @JvmStatic
        fun writeParcelableList(
            parcel: Parcel,
            position: Int,
            value: List<Parcelable?>?,
            wrap: Boolean
        ) {
            if (value != null) {
                val start = beginObjectHeader(parcel, position)
                val length = value.size
                parcel.writeInt(length)
                for (i in 0..<length) {
                    val item = value[i]
                    if (item == null) {
                        parcel.writeInt(0)
                    } else {
                        // Each element is preceded by a presence flag that is then overwritten with its size.
                        val flagPosition = parcel.dataPosition()
                        parcel.writeInt(1)
                        val itemStart = parcel.dataPosition()
                        // Elements always get flags 0 here, since this function takes no flags.
                        item.writeToParcel(parcel, 0)
                        val itemEnd = parcel.dataPosition()
                        parcel.setDataPosition(flagPosition)
                        parcel.writeInt(itemEnd - itemStart)
                        parcel.setDataPosition(itemEnd)
                    }
                }

                finishObjectHeader(parcel, start)
            } else if (wrap) {
                val size = 0
                writeSmallHeader(parcel, position, size)
            }
        }

        /**
         * Field 3 with size 4 gives 0x00040003. The size must stay below 0xFFFF, because 0xFFFF in
         * the upper half is read back as the long form.
         */
        @JvmStatic
        fun writeSmallHeader(parcel: Parcel, position: Int, value: Int) {
            parcel.writeInt(position or (value shl 16))
        }

        /**
         * X25519 passes with no further check. P-256, P-384 and P-521 pass 1, 2 and 3 to
         * EcCurves.check, and anything it throws propagates. Any other KEM throws
         * IllegalArgumentException.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun checkHpkeKem(params: HpkeSuiteParams) {
            when {
                params.getKem() == KemId.DHKEM_X25519_HKDF_SHA256 -> {
                }
                params.getKem() == KemId.DHKEM_P256_HKDF_SHA256 -> {
                    EcCurves.check(1)
                }
                params.getKem() == KemId.DHKEM_P384_HKDF_SHA384 -> {
                    EcCurves.check(2)
                }
                params.getKem() == KemId.DHKEM_P521_HKDF_SHA512 -> {
                    EcCurves.check(3)
                }
                else -> {
                    throw IllegalArgumentException("Unrecognized HPKE KEM identifier")
                }
            }
        }

        /**
         * Builds a packed position for the handle kind in selectionState.j. It starts from a
         * position derived from selectionState's h and i, moves it onto that handle's text line,
         * then converts it through the available layout coordinates. Every early exit returns
         * PackedOffset.UNSPECIFIED.
         */
        @JvmStatic
        fun computeHandleOffset(
            state: TransformedTextFieldState,
            selectionState: TextFieldSelectionState,
            layoutState: TextLayoutState,
            fieldSize: Long
        ): Long {
            val startPosition: Long
            if (com.google.android.gms.dynamite.f_2.E((selectionState.i.value as PackedOffset).packed)) {
                startPosition = PackedOffset.UNSPECIFIED
            } else {
                val beginOffset = selectionState.h
                val beginUnspecified =
                    com.google.android.gms.dynamite.f_2.E((beginOffset.value as PackedOffset).packed)
                val currentOffset = selectionState.i
                // When f_2.E holds for h's packed value, the start comes from g_2.d with
                // selectionState.b and i's value. Otherwise it is computed from i, h and the
                // origin below.
                if (beginUnspecified) {
                    val current = (currentOffset.value as PackedOffset).packed
                    startPosition =
                        androidx.compose.foundation.text2.input.internal.g_2.d(selectionState.b, current)
                } else {
                    val current = (currentOffset.value as PackedOffset).packed
                    val fieldCoordinates: s_2? = selectionState.e()
                    val origin: Long = if (fieldCoordinates != null) {
                        Q.b(fieldCoordinates).f()
                    } else {
                        PackedOffset.UNSPECIFIED
                    }
                    // Computes current minus origin plus begin; for example, current (50, 30),
                    // origin (10, 10) and begin (5, 5) give (45, 25). With no coordinates from
                    // e(), origin is UNSPECIFIED.
                    startPosition = PackedOffset.plus(
                        PackedOffset.minus(current, origin),
                        (beginOffset.value as PackedOffset).packed
                    )
                }
            }
            // Empty text, a start for which f_2.E holds, or a null handle kind all end with
            // UNSPECIFIED.
            if (!com.google.android.gms.dynamite.f_2.E(startPosition) && state.d().length != 0) {
                val selection = state.d().b()
                val type = selectionState.j.value as U_2?
                if (type != null) {
                    val position = when (type) {
                        // Example: 0x0000000500000009 gives 5 for Cursor and SelectionStart, and 9
                        // for SelectionEnd.
                        U_2.Cursor, U_2.SelectionStart -> (selection shr 32).toInt()
                        U_2.SelectionEnd -> (selection and 0xFFFFFFFFL).toInt()
                    }
                    val internalTextLayoutResult: TextLayoutResult = layoutState.b()
                        ?: return PackedOffset.UNSPECIFIED
                    val x = PackedOffset.getX(startPosition)
                    val line = internalTextLayoutResult.g(position)
                    val selectionLeft = internalTextLayoutResult.i(line)
                    val selectionRight = internalTextLayoutResult.j(line)
                    // i(line) and j(line) are ordered with min and max before c_2.d gets them, so
                    // the two ends may come in either order.
                    val closestSelectionPosition = kotlin.ranges.c_2.d(
                        x,
                        Math.min(selectionLeft, selectionRight),
                        Math.max(selectionLeft, selectionRight)
                    )
                    // Too far from the line horizontally: no handle position.
                    if (Math.abs(x - closestSelectionPosition) > (fieldSize shr 32).toInt() / 2) {
                        // The limit is half of fieldSize's upper 32 bits. With 200 there, the
                        // limit is 100, so x 350 against a nearest position of 240 is 110 away and
                        // returns UNSPECIFIED.
                        return PackedOffset.UNSPECIFIED
                    }
                    // The y value is the midpoint of lineTop and e(line): lineTop 40 and e(line)
                    // 60 give 50.
                    val lineTop = internalTextLayoutResult.l(line)
                    var common = com.google.android.gms.dynamite.f_2.c(
                        closestSelectionPosition,
                        (internalTextLayoutResult.e(line) - lineTop) / 2 + lineTop
                    )
                    val textLayoutCoordinates: s_2? = layoutState.d()
                    if (textLayoutCoordinates != null && textLayoutCoordinates.w()) {
                        // Applied only when layoutState.d() is non-null and its w() is true;
                        // otherwise common keeps its value.
                        common = androidx.compose.foundation.text2.input.internal.g_2.b(
                            common,
                            Q.b(textLayoutCoordinates)
                        )
                    }
                    var converted: PackedOffset? = null
                    val coordinates: s_2? = layoutState.d()
                    if (coordinates != null && coordinates.w()) {
                        val innerTextFieldCoordinates = layoutState.e.value as s_2?
                        if (innerTextFieldCoordinates != null && innerTextFieldCoordinates.w()) {
                            // The result of m replaces common only when the inner coordinates
                            // exist and pass w(); otherwise the earlier value is returned.
                            converted = PackedOffset(innerTextFieldCoordinates.m(coordinates, common))
                        }
                        if (converted != null) {
                            common = converted.packed
                        }
                    }
                    return common
                }
                return PackedOffset.UNSPECIFIED
            }
            return PackedOffset.UNSPECIFIED
        }

        /**
         * Picks a maximum width, chooses a width between the minimum and that maximum from
         * maxIntrinsicWidth, and hands it with b_2.g(constraints) to a_2.b.
         */
        @JvmStatic
        fun resolveTextConstraints(
            constraints: Long,
            softWrap: Boolean,
            overflow: Int,
            maxIntrinsicWidth: Float
        ): Long {
            val maxWidth: Int
            // Without soft wrap and with overflow other than r_2.b, the maximum is Int.MAX_VALUE.
            // Otherwise it is b_2.h(constraints) when b_2.d holds, and Int.MAX_VALUE when it does
            // not.
            if (!softWrap &&
                !androidx.compose.ui.text.style.r_2.a(overflow, androidx.compose.ui.text.style.r_2.b)
            ) {
                maxWidth = Int.MAX_VALUE
            } else if (androidx.compose.ui.unit.b_2.d(constraints)) {
                maxWidth = androidx.compose.ui.unit.b_2.h(constraints)
            } else {
                maxWidth = Int.MAX_VALUE
            }
            val minWidth = androidx.compose.ui.unit.b_2.j(constraints)
            return androidx.compose.ui.unit.a_2.b(
                if (minWidth != maxWidth) {
                    // When minWidth equals maxWidth there is only one choice. Otherwise
                    // k0_2.a(maxIntrinsicWidth) goes through c_2.e with minWidth and maxWidth as
                    // bounds.
                    kotlin.ranges.c_2.e(k0_2.a(maxIntrinsicWidth), minWidth, maxWidth)
                } else {
                    maxWidth
                },
                androidx.compose.ui.unit.b_2.g(constraints),
                5
            )
        }

        /**
         * Width is capped at 262142, and the height cap falls in four tiers as the width grows.
         * The result comes from Constraints.Companion.c.
         */
        @JvmStatic
        fun createBoundedConstraints(
            factory: Constraints.Companion,
            maxWidth: Int,
            maxHeight: Int,
        ): Long {
            val width = Math.min(maxWidth, 262142)
            // The wider the constraints, the less room is left for the height.
            val height = when {
                // Example: maxWidth 10000 and maxHeight 100000 fall in the second tier, giving
                // height 65534. A maxWidth of 500000 is cut to 262142, which reaches the last
                // tier, so the height is capped at 8190.
                width < 8191 -> Math.min(maxHeight, 262142)
                width < 32767 -> Math.min(maxHeight, 65534)
                width < 65535 -> Math.min(maxHeight, 32766)
                else -> Math.min(maxHeight, 8190)
            }
            return Constraints.Companion.c(width, height)
        }
    }
}
