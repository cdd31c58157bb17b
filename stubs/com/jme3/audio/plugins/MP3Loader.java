// Stand-in: jME's Android platform plays the game's mp3 music, its desktop platform has no mp3
// loader. This one decodes a whole mp3 file with JLayer into an AudioBuffer of 16-bit samples;
// stubs/com/jme3/asset/Desktop.cfg registers it for mp3.
package com.jme3.audio.plugins;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;
import com.jme3.audio.AudioBuffer;
import com.jme3.util.BufferUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class MP3Loader implements AssetLoader {

    @Override
    public Object load(AssetInfo assetInfo) throws IOException {
        Decoder decoder = new Decoder();
        short[] samples = new short[1 << 16];
        int count = 0;
        try (InputStream in = assetInfo.openStream()) {
            Bitstream bitstream = new Bitstream(in);
            for (Header header = bitstream.readFrame(); header != null; header = bitstream.readFrame()) {
                SampleBuffer frame = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                int length = frame.getBufferLength();
                if (count + length > samples.length) {
                    samples = Arrays.copyOf(samples, 2 * (count + length));
                }
                System.arraycopy(frame.getBuffer(), 0, samples, count, length);
                count += length;
                bitstream.closeFrame();
            }
        } catch (JavaLayerException e) {
            throw new IOException("Cannot decode " + assetInfo.getKey().getName(), e);
        }
        AudioBuffer audio = new AudioBuffer();
        audio.setupFormat(decoder.getOutputChannels(), 16, decoder.getOutputFrequency());
        ByteBuffer data = BufferUtils.createByteBuffer(count * 2);
        data.asShortBuffer().put(samples, 0, count);
        audio.updateData(data);
        return audio;
    }
}
