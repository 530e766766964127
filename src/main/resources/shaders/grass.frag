#version 330 core
in vec3 vPosition;
in float vUp;
uniform vec3 uLightDir;
uniform vec3 uSkyColor;
uniform vec3 uGroundColor;
uniform vec3 uCameraPos;
uniform float uFogStart;
uniform float uFogEnd;
out vec4 fragColor;

void main() {
    // darker green at the root, shaded by the blades around it
    vec3 green = mix(vec3(0.12, 0.3, 0.06), vec3(0.4, 0.72, 0.2), vUp);
    // a blade faces every way, so it takes the ground's light at the root, the sky's at the tip, and the sun from above
    vec3 light = mix(uGroundColor, uSkyColor, vUp) * 0.6 + max(normalize(uLightDir).y, 0.0) * 0.7;
    float fog = clamp((distance(vPosition, uCameraPos) - uFogStart) / (uFogEnd - uFogStart), 0.0, 1.0);
    fragColor = vec4(mix(green * light, uSkyColor, fog), 1.0);
}
