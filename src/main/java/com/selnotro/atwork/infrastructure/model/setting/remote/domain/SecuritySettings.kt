/*
 * Holds security settings that Gson fills from JSON keys and carries them between Android
 * components as a Parcelable. writeToParcel writes each field as ints in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. Reordering, adding or removing a
 * field on one side without the other shifts every later read. Each nullable value is written as a
 * presence flag, followed by its value only when present.
 */
package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SecuritySettings(
    @SerializedName("open_registration")
    val openRegistration: Boolean,
    @SerializedName("sms_check_out")
    val smsCheckOut: Boolean,
    @SerializedName("email_check_out")
    private val emailCheckOut: Boolean?,
    @SerializedName("sms_channel_configured")
    val smsChannelConfigured: Boolean?,
    @SerializedName("email_smtp_configured")
    val emailSmtpConfigured: Boolean?,
    @SerializedName("user_credentials_period_enabled")
    val userCredentialsPeriodEnabled: Boolean,
    @SerializedName("user_credentials_period")
    val userCredentialsPeriod: Int,
    @SerializedName("user_credentials_period_alerts")
    val userCredentialsPeriodAlerts: UserCredentialsPeriodAlerts?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if(openRegistration)1 else 0)
        dest.writeInt(if(smsCheckOut)1 else 0)

        // A null Boolean is written as one 0, and a present one as 1 followed by 0 or 1. For
        // example, false becomes the pair 1, 0.
        if(emailCheckOut == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(if(emailCheckOut!!)1 else 0)
        }

        if(smsChannelConfigured == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(if(smsChannelConfigured!!)1 else 0)
        }

        if(emailSmtpConfigured == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(if(emailSmtpConfigured!!)1 else 0)
        }

        dest.writeInt(if(userCredentialsPeriodEnabled)1 else 0)

        // The period is written as a raw int with no presence flag, because the property is
        // non-null.
        dest.writeInt(userCredentialsPeriod)

        // The nested alerts object is written inline right after its flag, so its own ints follow
        // in the same parcel.
        if(userCredentialsPeriodAlerts == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            userCredentialsPeriodAlerts.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<SecuritySettings> {
        override fun createFromParcel(parcel: Parcel): SecuritySettings {


            val openRegistration = parcel.readInt() != 0
            val smsCheckOut = parcel.readInt() != 0


            var emailCheckOut: Boolean? = null
            // The flag is read first, and the value int is read only when the flag is non-zero,
            // mirroring the writer so that a null consumes just one int.
            if(0 != parcel.readInt()){
                emailCheckOut = parcel.readInt() != 0
            }

            var smsChannelConfigured: Boolean? = null
            if(0 != parcel.readInt()){
                smsChannelConfigured = parcel.readInt() != 0
            }

            var emailSmtpConfigured: Boolean? = null
            if(0 != parcel.readInt()){
                emailSmtpConfigured = parcel.readInt() != 0
            }


            val userCredentialsPeriodEnabled = parcel.readInt() != 0

            val userCredentialsPeriod = parcel.readInt()

            var userCredentialsPeriodAlerts: UserCredentialsPeriodAlerts? = null
            if(0 != parcel.readInt()){
                userCredentialsPeriodAlerts = UserCredentialsPeriodAlerts.CREATOR.createFromParcel(parcel)
            }



            // The arguments follow the constructor's parameter order, which matches the read
            // order.
            return SecuritySettings(openRegistration, smsCheckOut, emailCheckOut, smsChannelConfigured, emailSmtpConfigured,
                userCredentialsPeriodEnabled, userCredentialsPeriod, userCredentialsPeriodAlerts)
        }

        override fun newArray(size: Int): Array<SecuritySettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SecuritySettings> = Creator()
    }

}
