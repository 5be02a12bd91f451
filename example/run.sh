#!/usr/bin/env bash
# Builds the classpath once, then starts the stand-in platform or runs the example against it:
#   example/run.sh platform <port> <projectId> <secret> [templateDir]
#   example/run.sh example <apiInfoUrl> <projectId> <secret> [pdf]
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ]; then
    mvn -B -q -DskipTests package
    mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
fi
CP="target/classes:$(cat target/classpath.txt)"
mode="$1"
shift
if [ "$mode" = platform ]; then
    exec java -cp "$CP" standin.PlatformServer "$@"
fi
mkdir -p target/example
javac -d target/example -cp "$CP" example/Example.java
java -cp "target/example:$CP" Example "$@"
