/*
 * Models a configuration record for one owner: OwnerType, Version, OwnerId and a Params block.
 * Each Params field holds JSON object text under a hyphenated key such as "AL-002", and Gson maps
 * those keys through SerializedName. Reading a ParamsBean getter parses its field with JSONObject.
 * The getter then either reads the "en" flag or passes the text to Gson to fill one of the small
 * nested classes. Nothing is cached, so every read parses the text again.
 */
package com.zalvino.student.new_ui.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class BaseConfigALlInfo {
    /**
     * Version : 0
     * OwnerType : 0
     * OwnerId : string
     */
    var OwnerType = 0
    var Version = 0
    var OwnerId = ""
    /**
     * Starts as an empty ParamsBean, so it stays non-null when the parsed JSON has no Params key.
     */
    var Params: ParamsBean = ParamsBean()


    class ParamsBean {
        /**
         * Each value is a JSON object string, parsed on demand by the getters below.
         */

        @SerializedName("SL-004")
        var SL_004: String = ""

        @SerializedName("AL-001")
        var AL_001: String = ""

        @SerializedName("AL-002")
        var AL_002: String = ""

        @SerializedName("AL-003")
        var AL_003: String = ""

        @SerializedName("AL-004")
        var AL_004: String = ""

        @SerializedName("AL-005")
        var AL_005: String = ""

        @SerializedName("AL-008")
        var AL_008: String = ""

        @SerializedName("AL-011")
        var AL_011: String = ""

        @SerializedName("AL-013")
        var AL_013: String = ""/*有效训练时长*/

        @SerializedName("AL-014")
        var AL_014: String = ""
        @SerializedName("RL-001")
        var RL_001: String = ""
        @SerializedName("AL-009")
        var AL_009: String = ""





        // Each field must hold JSON object text before its getter is read: the default empty
        // string, or any text that is not an object, makes the JSONObject constructor throw. A
        // missing "en" gives false, so {} gives false and {"en":true} gives true.
        val sl004: Boolean
            get() = JSONObject(SL_004!!).optBoolean("en", false)





        val al001: Boolean
            get() = JSONObject(AL_001!!).optBoolean("en", false)






        val al002: FaceConnfig
            get() {
                // Only the Gson step below is guarded, so text that is not a JSON object throws
                // here, outside the try.
                val jsonObject: JSONObject = JSONObject(AL_002!!)
                // The fallback returned if Gson fails has en false, v 3 and livebody false.
                var connfig = FaceConnfig()
                try {
                    val gson: Gson = Gson()
                    // Gson keeps the field initializers for keys absent from the JSON, so
                    // {"en":true} gives en true, v 3 and livebody false.
                    connfig = gson.fromJson<FaceConnfig>(jsonObject.toString(), FaceConnfig::class.java)
                }catch (e:Exception){
                    // keep the default config
                }
                return connfig
            }





        // Every read builds a new object from AL_003, so changes made to the returned RandomPhoto
        // are not written back to the field.
        val al003: RandomPhoto
            get() {
                val jsonObject: JSONObject = JSONObject(AL_003!!)
                val gson: Gson = Gson()
                // Unlike al002 there is no fallback here, so a Gson failure propagates to the
                // caller.
                val photo: RandomPhoto = gson.fromJson<RandomPhoto>(jsonObject.toString(), RandomPhoto::class.java)
                return photo
            }



        val al004: Boolean
            get() = JSONObject(AL_004!!).optBoolean("en", false)






        val al005: CoachAndSchoolCommit
            get() {
                val jsonObject: JSONObject = JSONObject(AL_005!!)
                val gson: Gson = Gson()
                val copy = gson.fromJson<CoachAndSchoolCommit>(jsonObject.toString(), CoachAndSchoolCommit::class.java)
                return copy
            }

        val al008: ValidMinTrain
            get() {
                val jsonObject: JSONObject = JSONObject(AL_008!!)
                val gson: Gson = Gson()
                val validMinTrain: ValidMinTrain = gson.fromJson<ValidMinTrain>(jsonObject.toString(), ValidMinTrain::class.java)
                return validMinTrain
            }
        val al011: Boolean
            get() {



                return JSONObject(AL_011!!).optBoolean("en", false)
            }

        // Follows the same pattern as al008, but v is a Long; absent keys keep en false and v 0.
        val AL013: MAXValidMinTrain
            get() {
                val jsonObject = JSONObject(AL_013!!)
                val gson = Gson()
                return gson.fromJson<MAXValidMinTrain>(jsonObject.toString(), MAXValidMinTrain::class.java)
            }

        val AL014: OverTrainValidMinType
            get() {
                val jsonObject = JSONObject(AL_014!!)
                val gson = Gson()
                return gson.fromJson<OverTrainValidMinType>(jsonObject.toString(), OverTrainValidMinType::class.java)
            }
        val RL001: HourCount
            get() {
                val jsonObject = JSONObject(RL_001!!)
                val gson = Gson()
                return gson.fromJson<HourCount>(jsonObject.toString(), HourCount::class.java)
            }
        val al009: ShowHourState
            get(){
                val jsonObject = JSONObject(AL_009!!)
                val gson = Gson()
                return gson.fromJson<ShowHourState>(jsonObject.toString(), ShowHourState::class.java)
            }



        class FaceConnfig {
            var en: Boolean = false
            var v: Int = 3
            var livebody: Boolean = false
        }


        class RandomPhoto {
            var en: Boolean = false
            var type: Int = 1
            var random: Int = 0
        }


        class CoachAndSchoolCommit {
            var en: Boolean = false
            var hidden: Boolean = false
        }

        class ValidMinTrain {
            var en: Boolean = false
            var v: Int = 0
        }


        class MAXValidMinTrain {
            var en = false
            var v: Long = 0
        }

        class OverTrainValidMinType {
            var en = false
            var v = 0
        }

        class HourCount {
            var en = false
            var v = 0
        }
        class ShowHourState{
            var en = false
            /**
             * Gson fills these three fields only from the short keys vt, vc and vs; a value under
             * any other name leaves the field at 0.
             */
            @SerializedName("vt")
            var issupervisiontime = 0
            @SerializedName("vc")
            var isviewcounttime = 0
            @SerializedName("vs")
            var isapplyforstatus = 0
        }
    }
}
