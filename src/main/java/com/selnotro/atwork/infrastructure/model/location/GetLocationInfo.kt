/*
 * Carries one location lookup's answer; the coordinates read 0.0 and the text parts stay null
 * until they are filled.
 */
package com.selnotro.atwork.infrastructure.model.location

/** A location request's answer: "OK" with the place, or "FAIL". */
class GetLocationInfo {
    var result: String? = null
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var country: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var address: String? = null
    var aoiName: String? = null

    /**
     * Prints only the result, coordinates, address and area name, and leaves out the country,
     * province, city, district and street.
     */
    override fun toString(): String = "GetLocationInfo(result=$result, latitude=$latitude, longitude=$longitude, address=$address, aoiName=$aoiName)"
}
