/*
 * Static entry point to Glide that cannot be instantiated; each method forwards to the Glide
 * static method of the same purpose. The getGlideRequests overloads pass their argument to
 * Glide.with, which ties requests to that Context, Activity, Fragment or View, and cast the
 * returned manager to GlideRequests. That cast only succeeds if Glide's request manager really is
 * a GlideRequests, and otherwise throws ClassCastException. The init and tearDown methods are
 * marked for tests: they replace or discard the process-wide Glide singleton that every other call
 * here uses.
 */
package com.tortenex.common.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

@SuppressWarnings({"unused", "deprecation"})
public final class GlideApp {
  // The private constructor leaves only the static methods.
  private GlideApp() {}

  /** @see com.bumptech.glide.Glide#getPhotoCacheDir(android.content.Context) */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Marked @Nullable, so callers must handle having no cache directory.
    return Glide.getPhotoCacheDir(context);
  }

  /** @see com.bumptech.glide.Glide#getPhotoCacheDir(android.content.Context, String) */
  @Nullable
  public static File getPhotoCacheDirNamed(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /** @see com.bumptech.glide.Glide#get(android.content.Context) */
  @NonNull
  public static Glide getGlide(@NonNull Context context) {
    return Glide.get(context);
  }

  /** @see com.bumptech.glide.Glide#init(com.bumptech.glide.Glide) */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  @Deprecated
  public static void initGlide(Glide glide) {
    // Deprecated overload that installs an already built instance as the singleton.
    Glide.init(glide);
  }

  /** @see com.bumptech.glide.Glide#init(android.content.Context, com.bumptech.glide.GlideBuilder) */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void initGlideWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Builds the singleton from the given builder's settings.
    Glide.init(context, builder);
  }

  /** @see com.bumptech.glide.Glide#tearDown() */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDownGlide() {
    // Discards the singleton, so the next Glide call here sets it up again.
    Glide.tearDown();
  }

  /** @see com.bumptech.glide.Glide#with(Context) */
  @NonNull
  public static GlideRequests getGlideRequests(@NonNull Context context) {
    // Glide chooses the lifecycle scope from the kind of Context it receives.
    return (GlideRequests) Glide.with(context);
  }

  /** @see com.bumptech.glide.Glide#with(android.app.Activity) */
  @NonNull
  public static GlideRequests getGlideRequests(@NonNull Activity activity) {
    // Requests are tied to this activity's lifecycle.
    return (GlideRequests) Glide.with(activity);
  }

  /** @see com.bumptech.glide.Glide#with(android.support.v4.app.FragmentActivity) */
  @NonNull
  public static GlideRequests getGlideRequests(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /** @see com.bumptech.glide.Glide#with(android.support.v4.app.Fragment) */
  @NonNull
  public static GlideRequests getGlideRequests(@NonNull Fragment fragment) {
    // Requests follow the support fragment's lifecycle.
    return (GlideRequests) Glide.with(fragment);
  }

  /** @see com.bumptech.glide.Glide#with(android.app.Fragment) */
  @SuppressWarnings("deprecation")
  @NonNull
  @Deprecated
  public static GlideRequests getGlideRequests(@NonNull android.app.Fragment fragment) {
    // Deprecated overload for platform fragments.
    return (GlideRequests) Glide.with(fragment);
  }

  /** @see com.bumptech.glide.Glide#with(android.view.View) */
  @NonNull
  public static GlideRequests getGlideRequests(@NonNull View view) {
    // Glide finds the View's enclosing fragment or activity to scope the requests.
    return (GlideRequests) Glide.with(view);
  }
}
