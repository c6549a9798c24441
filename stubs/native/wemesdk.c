/*
 * Stands in for libwemesdk.so, the SDK's native notify channel (com.oblalio.sdk.jni.main).
 * main.ini(host, port, userid) connects to the notify core, names the user with the frame
 * {"cmd":0,"userid":"<id>"}1_2_3_4 and hands each complete run of frames that the core sends
 * ({"cmd":200,"content":"true"}1_2_3_4 ...) to main.receive_network_data, from a thread of its own.
 * A lost connection is made again after 2 s; a later ini replaces the earlier connection.
 * The host name is resolved through the JVM (java.net.InetAddress), so -Djdk.net.hosts.file holds.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define END "1_2_3_4"

struct channel {
	int generation;
	jclass owner; /* the class ini was called on: Robolectric loads it in a class loader of its own */
	char ip[64], hello[128];
	int port;
};

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int generation, current_fd = -1;

static int still_current(const struct channel *c) {
	pthread_mutex_lock(&lock);
	int yes = c->generation == generation;
	pthread_mutex_unlock(&lock);
	return yes;
}

static void deliver(JNIEnv *env, jclass owner, const char *data) {
	jmethodID m = (*env)->GetStaticMethodID(env, owner, "receive_network_data", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring s = m ? (*env)->NewStringUTF(env, data) : NULL;
	if (s) {
		(*env)->DeleteLocalRef(env, (*env)->CallStaticObjectMethod(env, owner, m, s));
		(*env)->DeleteLocalRef(env, s);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
	}
}

static void *run(void *arg) {
	struct channel *c = arg;
	JNIEnv *env;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
	while (still_current(c)) {
		int fd = socket(AF_INET, SOCK_STREAM, 0);
		struct sockaddr_in a = { .sin_family = AF_INET, .sin_port = htons(c->port) };
		inet_pton(AF_INET, c->ip, &a.sin_addr);
		if (connect(fd, (struct sockaddr *) &a, sizeof a) == 0 && send(fd, c->hello, strlen(c->hello), MSG_NOSIGNAL) > 0) {
			pthread_mutex_lock(&lock);
			current_fd = c->generation == generation ? fd : -1;
			pthread_mutex_unlock(&lock);
			char buf[8192];
			size_t len = 0;
			ssize_t n;
			while (len < sizeof buf - 1 && (n = recv(fd, buf + len, sizeof buf - 1 - len, 0)) > 0 && still_current(c)) {
				len += n;
				buf[len] = 0;
				char *last = NULL;
				for (char *p = strstr(buf, END); p; p = strstr(p + 1, END)) {
					last = p + strlen(END);
				}
				if (last) {
					char keep = *last;
					*last = 0;
					deliver(env, c->owner, buf);
					*last = keep;
					len -= last - buf;
					memmove(buf, last, len + 1);
				}
			}
		}
		close(fd);
		if (still_current(c)) {
			sleep(2);
		}
	}
	(*env)->DeleteGlobalRef(env, c->owner);
	free(c);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_oblalio_sdk_jni_main_ini(JNIEnv *env, jclass cls, jstring host, jstring port, jstring userid) {
	jclass inet = (*env)->FindClass(env, "java/net/InetAddress");
	jobject addr = (*env)->CallStaticObjectMethod(env, inet,
			(*env)->GetStaticMethodID(env, inet, "getByName", "(Ljava/lang/String;)Ljava/net/InetAddress;"), host);
	if ((*env)->ExceptionCheck(env)) {
		return NULL; /* the UnknownHostException reaches the caller */
	}
	jstring ip = (*env)->CallObjectMethod(env, addr, (*env)->GetMethodID(env, inet, "getHostAddress", "()Ljava/lang/String;"));
	struct channel *c = calloc(1, sizeof *c);
	const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
	snprintf(c->ip, sizeof c->ip, "%s", s);
	(*env)->ReleaseStringUTFChars(env, ip, s);
	s = (*env)->GetStringUTFChars(env, port, NULL);
	c->port = atoi(s);
	(*env)->ReleaseStringUTFChars(env, port, s);
	s = (*env)->GetStringUTFChars(env, userid, NULL);
	snprintf(c->hello, sizeof c->hello, "{\"cmd\":0,\"userid\":\"%s\"}" END, s);
	(*env)->ReleaseStringUTFChars(env, userid, s);
	c->owner = (*env)->NewGlobalRef(env, cls);
	(*env)->GetJavaVM(env, &jvm);

	pthread_mutex_lock(&lock);
	c->generation = ++generation;
	if (current_fd >= 0) {
		shutdown(current_fd, SHUT_RDWR); /* ends the earlier connection's thread */
		current_fd = -1;
	}
	pthread_mutex_unlock(&lock);
	pthread_t t;
	pthread_create(&t, NULL, run, c);
	pthread_detach(t);
	return ip;
}
