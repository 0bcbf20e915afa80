// Stand-in for Minecraft's MultiBufferSource: where render calls would put vertices (nothing is kept).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {
        }
    }
}
