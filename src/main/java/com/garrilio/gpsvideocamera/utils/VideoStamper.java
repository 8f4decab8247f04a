/*
 * StampVideo runs one loop that feeds video samples to a decoder, copies each decoded frame into a
 * packed byte array, blends the prepared overlay into it, queues it to an AVC encoder and drains
 * encoded output into the muxer. The VideoStamper instance is made at the first decoded frame,
 * once the decoder's colour layout is known, and holds the encoder, muxer, overlay and frame size
 * that those steps share. The muxer starts only when the encoder reports its format, so audio is
 * copied after the video loop ends. Codecs, muxer and extractors are released in the finally
 * block, including when an exception is thrown.
 */
package com.garrilio.gpsvideocamera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

// Burns a stamp into the bottom of every frame of a video: the frames are decoded to YUV, the stamp
// is blended in, and they are encoded again; the audio track is copied as it is, and the place is
// written into the file's metadata.
public class VideoStamper {

    /**
     * Each dequeue waits at most 10 ms, so the loop keeps turning between the decoder and the
     * encoder.
     */
    private static final long TIMEOUT_US = 10000;

    private final int width, height;
    /**
     * True when the decoder puts out NV12, with U and V interleaved; any other colour format is
     * handled as I420 planes.
     */
    private final boolean semi_planar;
    /**
     * One ARGB value per frame pixel, row-major at the frame's width, made once by Overlay.
     */
    private final int[] overlay;
    private final MediaCodec encoder;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo encoded_info = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the encoder's format arrives, and no video sample is written before then.
     */
    private int muxer_video_track = -1;
    /**
     * Set by DrainEncoder when the encoder's end-of-stream buffer comes out; it ends the main
     * loop.
     */
    private boolean encoder_done = false;

    private VideoStamper(int width, int height, boolean semi_planar, int[] overlay, MediaCodec encoder, MediaMuxer muxer) {
        this.width = width;
        this.height = height;
        this.semi_planar = semi_planar;
        this.overlay = overlay;
        this.encoder = encoder;
        this.muxer = muxer;
    }

    public static void StampVideo(String input_path, String output_path, Bitmap stamp, double latitude, double longitude) throws IOException {
        // Two extractors over the same file: the video one is read in the loop, the audio one only
        // afterwards.
        MediaExtractor video_extractor = new MediaExtractor();
        MediaExtractor audio_extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        MediaCodec decoder = null;
        VideoStamper stamper = null;
        try {
            video_extractor.setDataSource(input_path);
            int video_track = SelectTrack(video_extractor, "video/");
            if (video_track < 0) {
                throw new IOException("No video track in " + input_path);
            }
            MediaFormat input_format = video_extractor.getTrackFormat(video_track);
            int width = input_format.getInteger(MediaFormat.KEY_WIDTH);
            int height = input_format.getInteger(MediaFormat.KEY_HEIGHT);
            // The pixels are not rotated; the rotation goes to the muxer as an orientation hint
            // and is used to turn the stamp.
            int rotation = input_format.containsKey(MediaFormat.KEY_ROTATION) ? input_format.getInteger(MediaFormat.KEY_ROTATION) : 0;

            audio_extractor.setDataSource(input_path);
            int audio_track = SelectTrack(audio_extractor, "audio/");

            muxer = new MediaMuxer(output_path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            // The location, stored as floats, must be set before the muxer starts.
            muxer.setLocation((float) latitude, (float) longitude);
            // All tracks must be added before muxer.start, which DrainEncoder calls, so the audio
            // track is added here first.
            int muxer_audio_track = audio_track >= 0 ? muxer.addTrack(audio_extractor.getTrackFormat(audio_track)) : -1;

            decoder = MediaCodec.createDecoderByType(input_format.getString(MediaFormat.KEY_MIME));
            // A request only: the real layout is read from the decoder's output format at the
            // first frame.
            input_format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // With no surface, decoded frames come back in byte buffers that ReadFrame can copy.
            decoder.configure(input_format, null, null, 0);
            decoder.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean input_done = false, decoder_done = false;
            // The first clause keeps the loop going before any frame is decoded, when no encoder
            // exists yet.
            while (stamper == null || !stamper.encoder_done) {
                if (!input_done) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = video_extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        if (size < 0) {
                            // An empty buffer flagged end-of-stream tells the decoder no input
                            // follows; it then flags its own last output.
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            input_done = true;
                        } else {
                            // The sample time rides through both codecs as presentationTimeUs, so
                            // the output keeps the source's timing.
                            decoder.queueInputBuffer(index, 0, size, video_extractor.getSampleTime(), 0);
                            video_extractor.advance();
                        }
                    }
                }
                if (!decoder_done) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        // Buffers with no data, such as a bare end-of-stream one, skip stamping
                        // but are still released.
                        if (info.size > 0) {
                            // The encoder's colour format must match the frame layout, known only
                            // once the decoder has output a frame.
                            if (stamper == null) {
                                MediaFormat frame_format = decoder.getOutputFormat();
                                boolean semi_planar = frame_format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                                        && frame_format.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                stamper = new VideoStamper(width, height, semi_planar, Overlay(stamp, width, height, rotation),
                                        CreateEncoder(input_format, width, height, semi_planar), muxer);
                            }
                            byte[] frame = stamper.ReadFrame(decoder.getOutputBuffer(index), info, decoder.getOutputFormat());
                            stamper.Blend(frame);
                            int input = stamper.DequeueInput();
                            // The packed frame is put straight into the encoder's input buffer, so
                            // the encoder takes the same layout ReadFrame produces.
                            stamper.encoder.getInputBuffer(input).put(frame);
                            stamper.encoder.queueInputBuffer(input, 0, frame.length, info.presentationTimeUs, 0);
                        }
                        decoder.releaseOutputBuffer(index, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            decoder_done = true;
                            // End-of-stream with no frame at all means nothing was decoded, and
                            // there is no encoder to finish; the finally block still releases the
                            // rest.
                            if (stamper == null) {
                                throw new IOException("No frames in " + input_path);
                            }
                            // End-of-stream goes on as an empty input buffer; the encoder later
                            // flags an output buffer that sets encoder_done.
                            stamper.encoder.queueInputBuffer(stamper.DequeueInput(), 0, 0, info.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }
                if (stamper != null) {
                    // One drain per pass keeps encoded output moving even on passes that fed no
                    // input.
                    stamper.DrainEncoder();
                }
            }

            if (muxer_audio_track >= 0) {
                // One buffer is reused for every audio sample, each of which must fit its 1 MiB.
                ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
                MediaCodec.BufferInfo audio_info = new MediaCodec.BufferInfo();
                int size;
                while ((size = audio_extractor.readSampleData(buffer, 0)) >= 0) {
                    // Audio is copied undecoded, keeping each sample's own time and flags.
                    audio_info.set(0, size, audio_extractor.getSampleTime(), audio_extractor.getSampleFlags());
                    muxer.writeSampleData(muxer_audio_track, buffer, audio_info);
                    audio_extractor.advance();
                }
            }
            // Reached only after all video and audio are written; stop finishes the MP4 file.
            muxer.stop();
        } finally {
            // Each release is guarded because an exception can come before that object exists.
            if (decoder != null) {
                decoder.release();
            }
            if (stamper != null) {
                stamper.encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            video_extractor.release();
            audio_extractor.release();
        }
    }

    private static int SelectTrack(MediaExtractor extractor, String mime_prefix) {
        // Selects the first track whose MIME type starts with the prefix, so readSampleData gives
        // only that track; a clip with no sound gives -1 for "audio/".
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mime_prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static MediaCodec CreateEncoder(MediaFormat input_format, int width, int height, boolean semi_planar) throws IOException {
        // The output is always AVC at the source size, whatever the source codec.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, semi_planar
                ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        // Keeps the source bit rate when known, or else 4 bits per pixel each second: 1920x1080
        // gives 8,294,400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, input_format.containsKey(MediaFormat.KEY_BIT_RATE)
                ? input_format.getInteger(MediaFormat.KEY_BIT_RATE) : width * height * 4);
        // 30 fps when the source gives no rate; an I-frame interval of 1 asks for a key frame each
        // second.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, input_format.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? input_format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    // The encoder frees its input only as its output is taken: drain it while waiting.
    private int DequeueInput() {
        int index;
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            DrainEncoder();
        }
        return index;
    }

    // Takes one encoded buffer, if there is one, into the muxer; the muxer starts with the encoder's format.
    private void DrainEncoder() {
        int index = encoder.dequeueOutputBuffer(encoded_info, TIMEOUT_US);
        // Arrives once, before the first data buffer; the audio track is already in, so the muxer
        // can start.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            muxer_video_track = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
        } else if (index >= 0) {
            // Codec-config buffers are left out because the format given to addTrack already
            // carries that data; empty buffers and any data before the track exists are dropped.
            if ((encoded_info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded_info.size > 0 && muxer_video_track >= 0) {
                muxer.writeSampleData(muxer_video_track, encoder.getOutputBuffer(index), encoded_info);
            }
            encoder.releaseOutputBuffer(index, false);
            // Assigned on every data buffer, so only the flagged last one leaves it true.
            encoder_done = (encoded_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
    }

    // The stamp across the bottom of the picture as shown, turned back to the frame's own orientation.
    static int[] Overlay(Bitmap stamp, int width, int height, int rotation) {
        // For rotation 90 or 270 the picture is drawn upright: a 1920x1080 frame gives a 1080x1920
        // canvas.
        boolean sideways = rotation == 90 || rotation == 270;
        int shown_width = sideways ? height : width, shown_height = sideways ? width : height;
        // ARGB_8888 starts fully transparent, so pixels outside the stamp have alpha 0 and Blend
        // skips them; with a null stamp all do.
        Bitmap shown = Bitmap.createBitmap(shown_width, shown_height, Bitmap.Config.ARGB_8888);
        if (stamp != null) {
            // Keeps the stamp's aspect at full width: 400x100 on a 1080-wide canvas becomes
            // 1080x270; integer division floors, and max keeps at least one row.
            int stamp_height = stamp.getHeight() * shown_width / stamp.getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(stamp, shown_width, Math.max(1, stamp_height), true);
            new Canvas(shown).drawBitmap(scaled, 0, shown_height - scaled.getHeight(), null);
        }
        Matrix matrix = new Matrix();
        // Turning by -rotation undoes the hint, so once a player applies it the stamp sits at the
        // bottom of the shown picture.
        matrix.postRotate(-rotation);
        Bitmap frame = Bitmap.createBitmap(shown, 0, 0, shown_width, shown_height, matrix, true);
        int[] pixels = new int[width * height];
        // The turned bitmap is back at the frame's own width and height, so it is read row by row
        // at that width.
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    // The decoded frame, packed as I420 or NV12 with no padding.
    byte[] ReadFrame(ByteBuffer buffer, MediaCodec.BufferInfo info, MediaFormat format) {
        // Stride and slice height fall back to width and height when the decoder reports no
        // padding.
        int stride = format.containsKey(MediaFormat.KEY_STRIDE) ? format.getInteger(MediaFormat.KEY_STRIDE) : width;
        int slice_height = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : height;
        // A full Y plane plus two quarter-size chroma planes: 1920x1080 gives 3,110,400 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            // Only width bytes of each row are copied, which drops the stride padding.
            buffer.position(info.offset + row * stride);
            buffer.get(frame, row * width, width);
        }
        // Chroma follows slice_height rows of luma: stride 1920 and slice height 1088 put it
        // 2,088,960 bytes after the offset.
        int chroma_start = info.offset + stride * slice_height;
        if (semi_planar) {
            // NV12 chroma is height/2 rows of interleaved U and V, width bytes each, at the luma
            // stride.
            for (int row = 0; row < height / 2; row++) {
                buffer.position(chroma_start + row * stride);
                buffer.get(frame, width * height + row * width, width);
            }
        } else {
            for (int plane = 0; plane < 2; plane++) {
                // I420 has U then V, each with half the stride and half the slice height: stride
                // 1920 and slice height 1088 put V 522,240 bytes after U.
                int plane_start = chroma_start + plane * (stride / 2) * (slice_height / 2);
                for (int row = 0; row < height / 2; row++) {
                    buffer.position(plane_start + row * (stride / 2));
                    buffer.get(frame, width * height + plane * (width / 2) * (height / 2) + row * (width / 2), width / 2);
                }
            }
        }
        return frame;
    }

    // Mixes the stamp's pixels into the frame by their alpha (BT.601 colours).
    void Blend(byte[] frame) {
        // In the packed frame, chroma starts right after the width*height Y bytes.
        int chroma = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = overlay[y * width + x];
                int alpha = Color.alpha(color);
                if (alpha == 0) {
                    continue;
                }
                int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
                // The shift applies to the whole sum, since + binds tighter than >>; white (255,
                // 255, 255) gives 235 and black gives 16.
                int luma = (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
                frame[y * width + x] = Mix(frame[y * width + x], luma, alpha);
                // Chroma covers 2x2 blocks, so only the top-left pixel of each block sets it, with
                // that pixel's colour and alpha; white gives U = V = 128.
                if (x % 2 == 0 && y % 2 == 0) {
                    int u = (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128;
                    int v = (112 * r - 94 * g - 18 * b + 128 >> 8) + 128;
                    int u_index, v_index;
                    if (semi_planar) {
                        // NV12: row y/2 of the interleaved plane, width bytes a row; U sits at the
                        // even x and V right after it.
                        u_index = chroma + (y / 2) * width + x;
                        v_index = u_index + 1;
                    } else {
                        u_index = chroma + (y / 2) * (width / 2) + x / 2;
                        // I420: the V plane begins a quarter frame after U.
                        v_index = u_index + chroma / 4;
                    }
                    frame[u_index] = Mix(frame[u_index], u, alpha);
                    frame[v_index] = Mix(frame[v_index], v, alpha);
                }
            }
        }
    }

    private static byte Mix(byte under, int over, int alpha) {
        // A weighted average on the unsigned byte: alpha 255 takes the overlay, 0 keeps the frame;
        // under 100, over 235 and alpha 128 give (100*127 + 235*128) / 255 = 167.
        return (byte) (((under & 0xFF) * (255 - alpha) + over * alpha) / 255);
    }
}
