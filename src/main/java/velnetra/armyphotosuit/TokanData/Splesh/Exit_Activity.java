/*
 * Shows the final exit screen. Its yes button and the back key both call finishAffinity, which
 * closes this activity and the ones below it in the task that share its affinity.
 */
package velnetra.armyphotosuit.TokanData.Splesh;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;

public class Exit_Activity extends AppCompatActivity {

    ImageView yesButton;

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // super finishes this activity first, and finishAffinity then also closes the activities
        // beneath it.
        super.onBackPressed();
        finishAffinity();
    }

    public void setupExitButton() {
        yesButton = findViewById(R.id.btn_exit_yes);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_exit_activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupExitButton();
    }
}
