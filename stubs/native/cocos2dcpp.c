/*
 * Stand-in for the native cocos2d-x game, libcocos2dcpp.so. It implements each native N* method
 * that the Java side calls and only logs the method's name and arguments through
 * android.util.Log under the tag "cocos2dcpp", so a run or a test reads what the game received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define CALL(name) JNICALL Java_org_cocos2dx_cpp_AndroidSupport_##name
/* A Java string as C text, in a buffer that lives as long as the calling block; null is "null". */
#define TEXT(s) text(env, s, (char[16384]){0}, 16384)

static const char *text(JNIEnv *env, jstring s, char *buffer, size_t size) {
    if (s == NULL) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buffer;
}

static void say(JNIEnv *env, const char *format, ...) {
    char message[65536];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, message));
}

void CALL(NbuyProductSuccess)(JNIEnv *env, jclass c, jstring productId, jstring receipt) {
    say(env, "NbuyProductSuccess(%s, %s)", TEXT(productId), TEXT(receipt));
}

void CALL(NbuyProductFailed)(JNIEnv *env, jclass c, jstring productId) {
    say(env, "NbuyProductFailed(%s)", TEXT(productId));
}

void CALL(NnotifyGPLoginFinishToGame)(JNIEnv *env, jclass c, jint result) {
    say(env, "NnotifyGPLoginFinishToGame(%d)", result);
}

void CALL(NnotifyFBLoginFinishToGame)(JNIEnv *env, jclass c, jint result) {
    say(env, "NnotifyFBLoginFinishToGame(%d)", result);
}

void CALL(NnotifyFBPublishActionResultToGame)(JNIEnv *env, jclass c, jint result) {
    say(env, "NnotifyFBPublishActionResultToGame(%d)", result);
}

void CALL(NreslutGoogleShopPrices)(JNIEnv *env, jclass c, jstring result) {
    say(env, "NreslutGoogleShopPrices(%s)", TEXT(result));
}

void CALL(NsetThirdUserInfo)(JNIEnv *env, jclass c, jstring userId, jstring firstName,
                             jstring lastName, jstring iconUrl, jboolean isSilhouette) {
    say(env, "NsetThirdUserInfo(%s, %s, %s, %s, %s)", TEXT(userId), TEXT(firstName),
        TEXT(lastName), TEXT(iconUrl), isSilhouette ? "true" : "false");
}

void CALL(NaddLocalNotification)(JNIEnv *env, jclass c) {
    say(env, "NaddLocalNotification()");
}

void CALL(NqueryFacebookRequest)(JNIEnv *env, jclass c, jstring response) {
    say(env, "NqueryFacebookRequest(%s)", TEXT(response));
}

void CALL(NdeleteFacebookRequest)(JNIEnv *env, jclass c, jstring requestId) {
    say(env, "NdeleteFacebookRequest(%s)", TEXT(requestId));
}

void CALL(NsendInviteFriendRequest)(JNIEnv *env, jclass c) {
    say(env, "NsendInviteFriendRequest()");
}

void CALL(NsendFriendGiftRequest)(JNIEnv *env, jclass c, jobjectArray ids, jstring requestId) {
    char list[16384] = "null";
    if (ids != NULL) {
        size_t used = snprintf(list, sizeof list, "[");
        for (jsize i = 0; i < (*env)->GetArrayLength(env, ids) && used < sizeof list; i++) {
            jstring id = (*env)->GetObjectArrayElement(env, ids, i);
            used += snprintf(list + used, sizeof list - used, "%s%s", i ? ", " : "", TEXT(id));
        }
        if (used < sizeof list) snprintf(list + used, sizeof list - used, "]");
    }
    say(env, "NsendFriendGiftRequest(%s, %s)", list, TEXT(requestId));
}

void CALL(NrequestInvitableFriendsList)(JNIEnv *env, jclass c, jstring response) {
    say(env, "NrequestInvitableFriendsList(%s)", TEXT(response));
}

void CALL(NrequestUsedAppFriendsList)(JNIEnv *env, jclass c, jstring response) {
    say(env, "NrequestUsedAppFriendsList(%s)", TEXT(response));
}
