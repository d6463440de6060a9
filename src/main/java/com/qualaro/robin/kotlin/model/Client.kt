/*
 * Describes a client app record that is used two ways: Gson reads and writes it as JSON, and Room
 * stores it in the client_search_history table. Only fields marked @Expose take part in an
 * Expose-filtered Gson instance. Every field here carries @Expose. The twelve String fields are
 * table columns. The two flags, links and qualaro_version are marked @Ignore, so they exist only
 * in JSON and in memory. ClientDao reads every stored row back and writes one client at a time,
 * keyed by appid.
 */
package com.qualaro.robin.kotlin.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "client_search_history")
data class Client(
    @Expose
    @PrimaryKey
    @SerializedName("appid")
    var appid: String = "",

    @Expose
    @ColumnInfo(name = "code")
    @SerializedName("code")
    var code: String = "",

    @Expose
    @ColumnInfo(name = "name")
    @SerializedName("name")
    var name: String = "",

    @Expose
    @ColumnInfo(name = "logo")
    @SerializedName("logo")
    var logo: String = "",

    @Expose
    @ColumnInfo(name = "website")
    @SerializedName("website")
    var website: String = "",

    @Expose
    @ColumnInfo(name = "platform")
    @SerializedName("platform")
    var platform: String = "",

    @Expose
    @ColumnInfo(name = "desc")
    @SerializedName("desc")
    var desc: String = "",

    @Expose
    @ColumnInfo(name = "customer_name")
    @SerializedName("customer_name")
    var customer_name: String = "",

    @Expose
    @ColumnInfo(name = "email")
    @SerializedName("email")
    var email: String = "",

    @Expose
    @ColumnInfo(name = "android_link")
    @SerializedName("android_link")
    var android_link: String = "",

    @Expose
    @ColumnInfo(name = "live_android")
    @SerializedName("live_android")
    var live_android: String = "",

    @Expose
    @ColumnInfo(name = "sneakpeek_android")
    @SerializedName("sneakpeek_android")
    var sneakpeek_android: String = "",

    @Ignore
    @Expose
    @SerializedName("always_authenticate_admin_login")
    var always_authenticate_admin_login: Boolean = false,

    @Ignore
    @Expose
    @SerializedName("hide_push_notification_tab")
    var hide_push_notification_tab: Boolean = false,

    @Ignore
    @Expose
    @SerializedName("links")
    var links: Links,

    @Ignore
    @Expose
    @SerializedName("qualaro_version")
    var qualaro_version: QualaroVersion
) {

    // Room cannot build rows through the primary constructor, because links and qualaro_version
    // have no defaults there. This no-argument constructor fills every field with an empty string,
    // false, or a new Links or QualaroVersion. Room then sets the stored columns through the var
    // properties, so loaded rows always hold these defaults in the @Ignore fields.
    constructor() : this("", "", "", "", "", "", "", "", "", "", "", "", false, false, Links(), QualaroVersion())

    // Any client with the same appid overwrites the whole earlier row on insert, so the table
    // holds at most one row per appid.
    @Dao
    interface ClientDao {

        // There is no ORDER BY, so rows come back in whatever order the database returns them.
        @Query("SELECT * FROM client_search_history")
        fun getAllClientHistory(): List<Client>?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(client: Client)

    }
}
