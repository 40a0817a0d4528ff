/*
 * Stand-in for pocketsphinx's RecognizerTask (speech recognition, run on its own thread). There is
 * no microphone or model here: what the user "says" is the setting speech.phrase
 * (stubs/stubs.properties or -Dspeech.phrase=...). Each start() begins an utterance: the phrase
 * goes to onPartialResults as "hyp" at once, and to onResults when stop() ends it. An empty
 * phrase is silence: no partial result, and a final result without "hyp".
 */
package edu.cmu.pocketsphinx;

import android.os.Bundle;

import stubs.StubSettings;

public class RecognizerTask implements Runnable {

	private RecognitionListener listener;
	private boolean listening;
	private int starts;

	public synchronized void setRecognitionListener(RecognitionListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		if (!listening) {
			listening = true;
			starts++;
			notifyAll();
		}
	}

	public synchronized void stop() {
		listening = false;
		notifyAll();
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (this) {
					while (starts == 0) {
						wait();
					}
					starts--;
				}
				String phrase = StubSettings.get("speech.phrase");
				Bundle b = new Bundle();
				if (phrase != null && phrase.trim().length() > 0) {
					b.putString("hyp", phrase.trim());
					RecognitionListener l = getListener();
					if (l != null) {
						l.onPartialResults(b);
					}
				}
				synchronized (this) {
					while (listening && starts == 0) {
						wait();
					}
				}
				RecognitionListener l = getListener();
				if (l != null) {
					l.onResults(b);
				}
			}
		} catch (InterruptedException e) {
			// the thread is ended
		}
	}

	private synchronized RecognitionListener getListener() {
		return listener;
	}
}
