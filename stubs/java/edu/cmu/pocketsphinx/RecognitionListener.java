/*
 * Stand-in for pocketsphinx's RecognitionListener: what RecognizerTask tells of an utterance. The
 * bundles carry the recognised text under "hyp".
 */
package edu.cmu.pocketsphinx;

import android.os.Bundle;

public interface RecognitionListener {

	void onPartialResults(Bundle b);

	void onResults(Bundle b);

	void onError(int err);
}
