// Stand-in for the Android support library's AppCompatActivity under its obfuscated name
// (android.support.v7.app.c_2); all behaviour is in AppCompatActivity.
package android.support.v7.app;

public class c_2 extends AppCompatActivity {
}
