#version 330 core
layout(location = 0) in vec2 aBlade;     // across the blade, and up from root (0) to tip (1)
layout(location = 1) in vec4 aVariation; // offset x and z in the block, turn angle, height scale
layout(location = 2) in vec3 aRoot;      // top corner of the block the blade grows on
uniform mat4 uView;
uniform mat4 uProjection;
uniform float uTime;
out vec3 vPosition;
out float vUp;

void main() {
    float c = cos(aVariation.z), s = sin(aVariation.z);
    vec3 local = vec3(aBlade.x * c, aBlade.y * aVariation.w, aBlade.x * s);
    // the sway grows with the square of the height, so the root stays put; its phase runs across the world
    float phase = uTime * 1.7 + aRoot.x * 0.3 + aRoot.z * 0.2;
    local.xz += vec2(sin(phase), cos(phase * 0.8)) * 0.12 * aBlade.y * aBlade.y;
    vPosition = aRoot + vec3(aVariation.x, 0.0, aVariation.y) + local;
    vUp = aBlade.y;
    gl_Position = uProjection * uView * vec4(vPosition, 1.0);
}
