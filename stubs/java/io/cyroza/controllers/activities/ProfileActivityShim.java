/*
 * TEMPORARY build shim, not the app's ProfileActivity: DashboardActivity names ProfileActivity,
 * which joins the build with the profile issue (its source is still in the pom's excludes, and an
 * exclude also covers this root, hence the other file name). Delete this file when
 * src/main/java/io/cyroza/controllers/activities/ProfileActivity.java leaves the excludes.
 */
package io.cyroza.controllers.activities;

import android.support.v7.app.AppCompatActivity;

class ProfileActivity extends AppCompatActivity {
}
