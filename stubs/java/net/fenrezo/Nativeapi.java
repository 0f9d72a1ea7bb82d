// Stand-in for net.fenrezo.Nativeapi, the app's native audio library (not in the sources, no registry serves it).
// MP3 decoding is handed to JLayer (javazoom:jlayer) and PCM-to-MP3 encoding to jump3r (de.sciss:jump3r), both pure
// Java. Decoded sound comes out as interleaved 16-bit stereo; getAudioSamplerate() counts its shorts per second
// (twice the file's rate), which the players halve for their stereo AudioTrack.
package net.fenrezo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Nativeapi {

    private InputStream mInput;
    private Bitstream mBitstream;
    private Decoder mDecoder;
    private int mSampleRate;
    private short[] mPending = new short[0];
    private int mPendingPos;

    /** Opens an MP3 file for getAudioBuf; -1 when it can't be read. Every caller passes 0 as start. */
    public synchronized int initAudioPlayer(String path, int start) {
        closeAduioFile();
        try {
            mInput = new BufferedInputStream(new FileInputStream(path));
            mBitstream = new Bitstream(mInput);
            Header header = mBitstream.readFrame();
            if (header == null) {
                closeAduioFile();
                return -1;
            }
            mSampleRate = header.frequency();
            mBitstream.unreadFrame();
            mDecoder = new Decoder();
            return 0;
        } catch (Exception e) {
            closeAduioFile();
            return -1;
        }
    }

    public synchronized int getAudioSamplerate() {
        return mSampleRate * 2;
    }

    /** Fills up to size shorts of stereo PCM; returns how many, 0 at the end of the file. */
    public synchronized int getAudioBuf(short[] buf, int size) {
        int filled = 0;
        try {
            while (filled < size && mBitstream != null) {
                if (mPendingPos >= mPending.length) {
                    Header header = mBitstream.readFrame();
                    if (header == null) {
                        break;
                    }
                    SampleBuffer out = (SampleBuffer) mDecoder.decodeFrame(header, mBitstream);
                    mBitstream.closeFrame();
                    short[] samples = out.getBuffer();
                    int len = out.getBufferLength();
                    if (out.getChannelCount() == 1) {
                        mPending = new short[len * 2];
                        for (int i = 0; i < len; i++) {
                            mPending[2 * i] = mPending[2 * i + 1] = samples[i];
                        }
                    } else {
                        mPending = java.util.Arrays.copyOf(samples, len);
                    }
                    mPendingPos = 0;
                    continue;
                }
                int n = Math.min(size - filled, mPending.length - mPendingPos);
                System.arraycopy(mPending, mPendingPos, buf, filled, n);
                mPendingPos += n;
                filled += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filled;
    }

    public synchronized void closeAduioFile() {
        try {
            if (mBitstream != null) {
                mBitstream.close();
            } else if (mInput != null) {
                mInput.close();
            }
        } catch (Exception ignored) {
        }
        mBitstream = null;
        mInput = null;
        mDecoder = null;
        mPending = new short[0];
        mPendingPos = 0;
    }

    /** Encodes a raw 16-bit little-endian PCM file into an MP3 file; 0 on success, -1 on failure. */
    public int ConvertPcm2Mp3(String pcmPath, String mp3Path, int sampleRate, int channels) {
        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
        LameEncoder encoder = new LameEncoder(format, LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
             OutputStream out = new FileOutputStream(mp3Path)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            encoder.close();
        }
    }
}
