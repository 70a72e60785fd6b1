#!/usr/bin/env bash
# Starts the program: the backend replacement as its own process, then WelcomeActivity under
# Robolectric as on a first start; what the screen shows is written to target/screens/welcome.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" backend.BackendServer &
backend=$!
trap 'kill $backend' EXIT
mvn -q -B surefire:test -Dtest=StartScreen
echo "screen: target/screens/welcome.png"
