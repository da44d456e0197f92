/*
 * Declares the Retrofit contract for the backend, where each suspend method maps to one HTTP call
 * under an api/ path. Path segments, query parameters, JSON bodies or multipart parts are filled
 * from the method's arguments. Methods that return a bare DTO or list make Retrofit throw an
 * HttpException on a non-2xx status. Methods that return Response hand the status to the caller,
 * who must check isSuccessful before trusting body(). Uploads are sent as single
 * MultipartBody.Part values whose form name is set when the caller builds the part.
 */
package com.example.wordplay.network

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface WordPlayApi {

    // dziecko
    @Multipart
    @POST("api/child/asr/{lessonId}/{fiszkaId}/{asrChosen}/pl")
    suspend fun evaluateChildPlForEn(
        @Path("lessonId") lessonId: Long,
        @Path("fiszkaId") fiszkaId: Long,
        @Path("asrChosen") asrChosen: String,
        @Part audio: MultipartBody.Part
    ): AsrScoreResponse

    @Multipart
    @POST("api/child/asr/{lessonId}/{fiszkaId}/{asrChosen}/en")
    suspend fun evaluateChildEnForPl(
        @Path("lessonId") lessonId: Long,
        @Path("fiszkaId") fiszkaId: Long,
        @Path("asrChosen") asrChosen: String,
        @Part audio: MultipartBody.Part
    ): AsrScoreResponse

    @Multipart
    @POST("api/child/ocr/{lessonId}/{fiszkaId}/{ocrChosen}/pl")
    suspend fun evaluateChildPlForEnOCR(
        @Path("lessonId") lessonId: Long,
        @Path("fiszkaId") fiszkaId: Long,
        @Path("ocrChosen") ocrChosen: String,
        @Part image: MultipartBody.Part
    ): StatsResponse

    @Multipart
    @POST("api/child/ocr/{lessonId}/{fiszkaId}/{ocrChosen}/en")
    suspend fun evaluateChildEnForPlOCR(
        @Path("lessonId") lessonId: Long,
        @Path("fiszkaId") fiszkaId: Long,
        @Path("ocrChosen") ocrChosen: String,
        @Part image: MultipartBody.Part
    ): StatsResponse


    // AI
    @Multipart
    @POST("api/tests/asr")
    suspend fun runAsrTests(
        @Query("fiszkaId") fiszkaId: Long,
        @Query("language") language: String,
        @Query("task") task: String,
        @Part audio: MultipartBody.Part
    ): Response<SimpleStatusDto>

    @Multipart
    @POST("api/tests/ocr")
    suspend fun runOcrTests(
        @Query("fiszkaId") fiszkaId: Long,
        @Query("language") language: String,
        @Query("task") task: String,
        @Part image: MultipartBody.Part
    ): Response<SimpleStatusDto>

    /**
     * Wrapped in Response, so a failed fetch shows up through isSuccessful, and body() can then be
     * null.
     */
    @GET("api/tests/asr/pending")
    suspend fun getPendingAsrTests(): Response<List<TestItemDto>>

    @GET("api/tests/ocr/pending")
    suspend fun getPendingOcrTests(): Response<List<TestItemDto>>
    /**
     * Links an existing card to a lesson using only the two path ids; no body is sent.
     */
    @POST("api/fiszki/{fiszkaId}/assign-to-lesson/{lessonId}")
    suspend fun assignExistingFiszkaToLesson(
        @Path("fiszkaId") fiszkaId: Long,
        @Path("lessonId") lessonId: Long
    ): Response<FiszkaDto>

    // AUTH
    @POST("api/login")
    suspend fun login(@Body req: LoginRequest): Response<LoginResponse>
    /**
     * This and the other Response<Unit> calls carry no useful body, so callers act only on the
     * status code.
     */
    @POST("api/logout")
    suspend fun logout(): Response<Unit>

    @POST("api/register/request")
    suspend fun registerRequest(@Body req: RegisterRequest): Response<Unit>
    @POST("api/register/confirm")
    suspend fun registerConfirm(@Body req: RegistrationConfirmRequest): Response<Unit>

    @POST("api/password/reset/request")
    suspend fun resetPasswordRequest(@Body req: PasswordResetRequest): Response<Unit>
    @POST("api/password/reset/confirm")
    suspend fun resetPasswordConfirm(@Body req: PasswordResetConfirmRequest): Response<Unit>
    /**
     * Uses the same path and body type as resetPasswordConfirm, so the two methods send identical
     * requests.
     */
    @POST("api/password/reset/confirm")
    suspend fun confirmPasswordReset(@Body body: PasswordResetConfirmRequest): Response<Unit>

    // KLASY USERA
    @GET("api/classes")
    suspend fun getClasses(): Response<List<ClassDto>>

    @GET("api/classes/admin")
    suspend fun getClassesAdmin(): Response<List<ClassDto>>

    @GET("api/admin/users/{userId}")
    suspend fun getClassesForUser(@Path("userId") userId: Long): Response<List<ClassDto>>

    @POST("api/classes/admin")
    suspend fun createClass(@Body dto: ClassDto): Response<ClassDto>

    /**
     * The whole ClassDto is sent as JSON, and the id in the path names the class to change.
     */
    @PUT("api/classes/admin/{id}")
    suspend fun updateClass(@Path("id") id: Long, @Body dto: ClassDto): Response<ClassDto>

    @DELETE("api/classes/admin/{id}")
    suspend fun deleteClass(@Path("id") id: Long): Response<Unit>

    //USERS
    @GET("api/admin/users")
    suspend fun getAllUsers(): Response<List<UserShortDto>>

    @GET("api/admin/users/children")
    suspend fun getChildrenUsers(): Response<List<UserShortDto>>

    /**
     * Membership is set by the path alone: POST adds the classId/userId pair and the matching
     * DELETE removes it.
     */
    @POST("api/classes/{classId}/users/{userId}")
    suspend fun addUserToClass(
        @Path("classId") classId: Long,
        @Path("userId") userId: Long
    ): Response<Unit>

    @DELETE("api/classes/{classId}/users/{userId}")
    suspend fun removeUserFromClass(
        @Path("classId") classId: Long,
        @Path("userId") userId: Long
    ): Response<Unit>

    //LEKCJE
    @GET("api/classes/{classId}/lessons")
    suspend fun getLessonsForClass(@Path("classId") classId: Long): Response<List<LessonDto>>

    @POST("api/classes/{classId}/lessons")
    suspend fun createLesson(
        @Path("classId") classId: Long,
        @Body dto: LessonDto
    ): Response<LessonDto>

    @PUT("api/classes/{classId}/lessons/{lessonId}")
    suspend fun updateLesson(
        @Path("classId") classId: Long,
        @Path("lessonId") lessonId: Long,
        @Body dto: LessonDto
    ): Response<LessonDto>

    @DELETE("api/classes/{classId}/lessons/{lessonId}")
    suspend fun deleteLesson(
        @Path("classId") classId: Long,
        @Path("lessonId") lessonId: Long
    ): Response<Unit>

    /**
     * classId and lessonId name the source lesson, and targetClassId names the class that receives
     * the copy; the reply is parsed as a LessonDto.
     */
    @POST("api/classes/{classId}/lessons/{lessonId}/copy/{targetClassId}")
    suspend fun copyLesson(
        @Path("classId") classId: Long,
        @Path("lessonId") lessonId: Long,
        @Path("targetClassId") targetClassId: Long
    ): Response<LessonDto>

    // FISZKI

    @GET("api/fiszki/lesson/{lessonId}")
    suspend fun getFiszkiForLesson(@Path("lessonId") lessonId: Long): Response<List<FiszkaDto>>

    /**
     * Creates a card under the lesson named in the path, while createFiszka posts the same
     * FiszkaRequestDto without a lesson.
     */
    @POST("api/fiszki/lesson/{lessonId}")
    suspend fun createFiszkaForLesson(
        @Path("lessonId") lessonId: Long,
        @Body req: FiszkaRequestDto
    ): Response<FiszkaDto>

    @POST("api/fiszki")
    suspend fun createFiszka(@Body req: FiszkaRequestDto): Response<FiszkaDto>

    @PUT("api/fiszki/{id}")
    suspend fun updateFiszka(
        @Path("id") id: Long,
        @Body req: FiszkaRequestDto
    ): Response<FiszkaDto>

    /**
     * Returns the raw ResponseBody instead of parsed JSON, so a caller that reads it has to close
     * it.
     */
    @DELETE("api/fiszki/{id}")
    suspend fun deleteFiszka(@Path("id") id: Long): Response<ResponseBody>

    @GET("api/fiszki")
    suspend fun getFiszki(): Response<List<FiszkaDto>>

    @GET("api/fiszki/{id}")
    suspend fun getFiszka(@Path("id") id: Long): Response<FiszkaDto>


    /**
     * Retrofit rejects a null fiszkaId or lekcjaId with IllegalArgumentException before any
     * request is sent, because path values must be non-null.
     */
    @Multipart
    @POST("api/fiszki/{fiszkaId}/{lekcjaId}/audio-en")
    suspend fun uploadFiszkaAudioEn(
        @Path("fiszkaId") fiszkaId: Long?,
        @Path("lekcjaId") lekcjaId: Long?,
        @Part audioEn: MultipartBody.Part
    ): Response<FiszkaDto>


    @Multipart
    @POST("api/fiszki/{fiszkaId}/{lekcjaId}/audio-pl")
    suspend fun uploadFiszkaAudioPl(
        @Path("fiszkaId") fiszkaId: Long?,
        @Path("lekcjaId") lekcjaId: Long?,
        @Part audioPl: MultipartBody.Part
    ): Response<FiszkaDto>

    /**
     * This takes the same nullable-path rule as the audio uploads.
     */
    @Multipart
    @POST("api/fiszki/{fiszkaId}/{lekcjaId}/picture")
    suspend fun uploadFiszkaPicture(
        @Path("fiszkaId") fiszkaId: Long?,
        @Path("lekcjaId") lekcjaId: Long?,
        @Part picture: MultipartBody.Part
    ): Response<FiszkaDto>

    // STATS – PARENT / USER
    @POST("api/stats/asr")
    suspend fun updateAsrStats(@Body body: StatsUpdateRequest): Response<StatsResponse>

    /**
     * Returns the list directly, so a non-2xx status surfaces as an HttpException; mode is
     * appended as ?mode=.
     */
    @GET("api/stats/asr/lesson/{lessonId}")
    suspend fun getAsrStatsForLesson(
        @Path("lessonId") lessonId: Long,
        @Query("mode") mode: String
    ): List<StatsSummaryDto>

    @GET("api/stats/ocr/lesson/{lessonId}")
    suspend fun getOcrStatsForLesson(
        @Path("lessonId") lessonId: Long,
        @Query("mode") mode: String
    ): List<StatsSummaryDto>

    // DZIECI
    @POST("api/parent/children")
    suspend fun createChild(@Body req: ChildCreateRequest): Response<ChildCreateResponse>

    @GET("api/parent/children")
    suspend fun getChildren(): Response<List<ChildDto>>

    /**
     * The body reuses ChildCreateRequest, but the reply is parsed as ChildDto.
     */
    @PUT("api/parent/children/{childUserId}")
    suspend fun updateChild(
        @Path("childUserId") childUserId: Long,
        @Body req: ChildCreateRequest
    ): Response<ChildDto>

    @DELETE("api/parent/children/{childUserId}")
    suspend fun deleteChild(@Path("childUserId") childUserId: Long): Response<Unit>

    @POST("api/parent/children/{childUserId}/reset-password")
    suspend fun resetChildPassword(@Path("childUserId") childUserId: Long): Response<Unit>

    //GRY

    @GET("api/games")
    suspend fun getGames(): Response<List<GameDto>>

    /**
     * score is sent as a Double query value, so classId 5 and score 0.5 request
     * api/games/5?score=0.5.
     */
    @GET("api/games/{classId}")
    suspend fun getFiszkiGames(
        @Path("classId") classId: Long,
        @Query("score") score: Double
    ): Response<List<FiszkaDto>>

    @GET("api/games/avatars")
    suspend fun getGameAvatars(): Response<UserAvatarDto>

    @GET("api/games/avatars/available")
    suspend fun getGameAvatarsAvailable(): Response<List<AvatarDto>>

    /**
     * All three settings go as query parameters with no body, and with Response<Void> body() is
     * null, so only the status matters.
     */
    @PUT("api/games/avatars")
    suspend fun setAvatars(
        @Query("avatarAIId")   avatarAIId: Long,
        @Query("avatarUserId") avatarUserId: Long,
        @Query("level")        level: Int
    ): Response<Void>

    /**
     * Returns AvatarDto directly, so a failed upload throws instead of yielding a Response.
     */
    @Multipart
    @POST("api/games/avatars/image/upload")
    suspend fun uploadUserAvatar(@Part file: MultipartBody.Part): AvatarDto

    //PODRÓŻ

    @POST("api/journey-progress/complete-stage")
    suspend fun completeJourneyStage(
        @Body body: CompleteStageRequest
    ): Response<JourneyProgressDto>


    @GET("api/journey-progress/{classId}")
    suspend fun getJourneyProgress(
        @Path("classId") classId: Long
    ): Response<JourneyProgressDto>

    /**
     * Takes no body, and the reply is parsed as the same JourneyProgressDto type that
     * getJourneyProgress returns.
     */
    @POST("api/journey-progress/{classId}/use-hint")
    suspend fun useJourneyHint(
        @Path("classId") classId: Long
    ): Response<JourneyProgressDto>

    @GET("api/journey/character")
    suspend fun getJourneyCharacter(): Response<JourneyCharacterDto>

    @POST("api/journey/character")
    suspend fun saveJourneyCharacter(
        @Body body: JourneyCharacterDto
    ): Response<JourneyCharacterDto>

}
