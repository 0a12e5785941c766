/*
 * Captures microphone audio and writes it to mPath as a constant-bitrate mono MP3. init sizes the
 * capture buffer, and start checks the permission, opens an AudioRecord and hands it to a new
 * thread running record. record reads 16-bit chunks, widens them to 32-bit ints, encodes them with
 * a LAME encoder built by newLame, and appends each encoded chunk to the file. The volatile
 * mRecording flag is shared: start sets it, stop clears it and joins the thread, and record clears
 * it when it ends. init must run before start, because start sizes the AudioRecord from
 * mBufferSize.
 */
package org.cocos2dx.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (mono, 16-bit PCM) on a thread of its own and encodes it to an MP3 file.
 */
public class MP3Recorder {
    private static final String TAG = "MP3Recorder";
    private static final int BIT_RATE_KBPS = 32;

    private final String mPath;
    private final int mSampleRate;
    private int mBufferSize;
    /**
     * The caller's thread writes this flag and the recording thread reads it on each loop pass, so
     * it must be volatile for the loop to see stop.
     */
    private volatile boolean mRecording;
    private Thread mThread;

    public MP3Recorder(String path, int sampleRate) {
        mPath = path;
        mSampleRate = sampleRate;
    }

    /** Works out the microphone buffer, once. */
    public void init() {
        if (mBufferSize == 0) {
            // The buffer is twice the platform minimum, in bytes; record turns it into mBufferSize
            // / 2 shorts, one per 16-bit sample.
            mBufferSize = 2 * AudioRecord.getMinBufferSize(mSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        }
    }

    /** Starts a new recording into the path, replacing what it held; nothing without the microphone permission. */
    public void start(Context context) {
        // Returning here keeps a second thread from opening the same file while one is running.
        if (mRecording) {
            return;
        }
        if (context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no microphone permission");
            return;
        }
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord);
            }
        }, TAG);
        mThread.start();
    }

    /** Ends the recording; the file is then a complete MP3. */
    public void stop() {
        // Clearing the flag ends record's loop after its current read; join then waits for the
        // flush and the file close, so the file is complete when this returns.
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    /** Ends the recording and deletes the file. */
    public void cancel() {
        // stop joins first, so the file is already closed when it is deleted.
        stop();
        new File(mPath).delete();
    }

    private void record(AudioRecord audioRecord) {
        Lame lame = newLame();
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = mSampleRate;
        flags.mode = MPEGMode.MONO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = BIT_RATE_KBPS;
        flags.write_id3tag_automatic = false;
        lame.lame_init_params(flags);

        short[] pcm = new short[mBufferSize / 2];
        int[] samples = new int[pcm.length];
        // The output buffer is sized at 1.25 bytes per sample plus 7200. For a 4096-byte capture
        // buffer, pcm holds 2048 samples and mp3 gets 2048 * 5 / 4 + 7200 = 9760 bytes.
        byte[] mp3 = new byte[pcm.length * 5 / 4 + 7200];
        try (FileOutputStream out = new FileOutputStream(mPath)) {
            audioRecord.startRecording();
            while (mRecording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                // read is negative on a capture error, so both this loop and the encode below skip
                // that pass. The shift maps 1 to 65536 and -1 to -65536.
                for (int i = 0; i < read; i++) {
                    // The encoder takes full-scale 32-bit samples.
                    samples[i] = pcm[i] << 16;
                }
                if (read > 0) {
                    // The input is mono, so the same array is passed for both channel arguments.
                    write(out, mp3, lame.lame_encode_buffer_int(flags, samples, samples, read, mp3, 0, mp3.length));
                }
            }
            // This writes the frames still held inside the encoder; without it the end of the
            // recording would be missing.
            write(out, mp3, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            // Clearing the flag here lets a later start run even when the loop ended through an
            // exception.
            mRecording = false;
            // startRecording may have thrown before capture began, so stop is only called on a
            // running record; release and lame_close run on every path.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            lame.lame_close(flags);
        }
    }

    private static void write(FileOutputStream out, byte[] mp3, int length) throws IOException {
        if (length > 0) {
            out.write(mp3, 0, length);
        }
    }

    /** The encoder's modules, joined as the library expects. */
    private static Lame newLame() {
        // Each call builds a fresh set of wired modules, so each recording gets its own encoder
        // state.
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version version = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, version, id3, mpg);
        bs.setModules(ga, mpg, version, vbr);
        id3.setModules(bs, version);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, version);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        return lame;
    }
}
