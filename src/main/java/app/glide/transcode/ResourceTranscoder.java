/*
 * Converts a resource of one type into a resource of another, guided by options.
 */
package app.glide.transcode;

import com.bumptech.glide.load.engine.Resource;

import load.TranscodeOptions;

public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode(Resource<Z> resource, TranscodeOptions transcodeOptions);
}
